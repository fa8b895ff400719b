/*
 * Re-encodes a video with an ffmpeg binary shipped in the app's assets. On first use, encodeVideo
 * copies the binary into the app's files directory and marks it executable for its owner only.
 * execCmd then runs it on the source file with a 2048k video bitrate, a 640x480 frame size and the
 * audio stream copied, blocking until the process ends.
 */
package com.velnofen.czwindows.util;

import com.velnofen.czwindows.app.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Publish {

	/**
	 * Built when the class loads, so the application instance must exist before Publish is first
	 * used.
	 */
	private final static String exe_path =new StringBuilder( AppApplication.getInstance().getFilesDir().getPath()).append("/ffmpeg").toString();
	

	/** 
	 * 检查文件是否存在 
	 */  
	private static boolean fileIsExists(String strFile) {  
	   return new File(strFile).exists();  
	}
	
	
	/** 
	 * 拷贝大文件 
	 */  
	private static void copyBigDataToSD(String strOutFileName, InputStream myInput) throws IOException  
	{  
	    OutputStream myOutput = new FileOutputStream(strOutFileName);  
	    byte[] buffer = new byte[15728640];  
	    int length = myInput.read(buffer);  
	    
	    while(length > 0)  {  
	        myOutput.write(buffer, 0, length);   
	        length = myInput.read(buffer);  
	    }  
	   
	    myOutput.flush();  
	    myInput.close();  
	    myOutput.close();     
	}  

	
	
	 public static void encodeVideo(String sourceFile,String destFile) throws Exception {  
		 InputStream myInput = AppApplication.getInstance().getResources().getAssets().open("ffmpeg");
	        // The copy happens only when no file exists at the path; later calls reuse it.
	        if(! fileIsExists(exe_path)) {  
	            copyBigDataToSD(exe_path, myInput);  
				File exe_file = new File(exe_path);	
				exe_file.setExecutable(true, true);
	        }   
	     execCmd(exe_path,sourceFile,destFile);  
	  }  
	 
	 private static void execCmd(String cmd,String sourceFile,String destFile) throws Exception {   
	
	    //调用ffmpeg工具，每个参数单独传递
	    //其输出（进度写在stderr）读到结束，管道不满，进程不会阻塞
	    Process process = new ProcessBuilder(cmd, "-i", sourceFile, "-b:v", "2048k", "-s", "640x480", "-acodec", "copy", destFile).redirectErrorStream(true).start();  
	    InputStream output = process.getInputStream();
	    byte[] buffer = new byte[8192];
	    while (output.read(buffer) != -1) {
	    }
	    output.close();
	    process.waitFor();  
	 }  	

}
