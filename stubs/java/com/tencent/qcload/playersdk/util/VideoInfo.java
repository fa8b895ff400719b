// Stand-in for the Tencent cloud player SDK's VideoInfo (com.tencent.qcload.playersdk.util.VideoInfo),
// which is not on Maven Central: the app only names the type (a field it never fills), so it is empty.
package com.tencent.qcload.playersdk.util;

/** 视频信息（替身） */
public class VideoInfo {
}
