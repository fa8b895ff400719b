/*
 * Covers the upload path: picking or recording a video, EditVideoActivity's title and tag form and
 * its preview sizing, then MyVideoActivity uploading the FileInforDao rows to the server, resuming
 * a cut-off upload, and deleting a row. The helpers build inputs. video writes bytes under
 * external storage's DCIM folder. saved also writes a cover and stores a row as EditVideoActivity
 * would. inMediaLibrary inserts a MediaStore entry and writes its file at the path the entry
 * reports. The upload tests read the server side back from store's videos and files.
 */
package com.velnofen.czwindows.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.EditVideoActivity;
import com.velnofen.czwindows.activity.MyVideoActivity;
import com.velnofen.czwindows.activity.SelectVideoTypeActivity;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.constant.Constant;
import com.velnofen.czwindows.db.dao.FileInforDao;
import com.velnofen.czwindows.widget.TagListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import stub.Store;

public class UploadTest extends AppTestBase {

	/** The table of videos to upload outlives a test (its DAO is a singleton): each test starts empty. */
	@Before
	public void emptyTable() {
		// Without this, rows saved by one test would show in the next test's lists and counts.
		FileInforDao.getInstance().truncateTable();
	}

	/** A video on the phone of n bytes. */
	private File video(String name, int n) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Bytes follow i * 7 cut to a byte, e.g. i = 37 gives 259, stored as 3, so a copy with
			// misplaced bytes fails the array comparisons.
			b[i] = (byte) (i * 7);
		}
		Files.write(f.toPath(), b);
		return f;
	}

	/** A video described and saved as EditVideoActivity saves it, still to upload. */
	private FileInfor saved(String title, int n) throws Exception {
		FileInfor info = new FileInfor();
		// The random ID also names the server's file, upload/video/ID.mp4, which the resume test
		// writes ahead of time.
		info.ID = UUID.randomUUID().toString();
		info.fileSrcPath = video(title + ".mp4", n).getPath();
		info.fileSize = (long) n;
		info.userId = 1;
		info.title = title;
		info.duration = 12L;
		info.cover = Constant.VIDEO_CACHE_DIR + title + ".jpg";
		// The cover file must exist, with three bytes, for the upload to send it along with the
		// video.
		Files.write(new File(info.cover).toPath(), new byte[] { 1, 2, 3 });
		FileInforDao.getInstance().save(info);
		return info;
	}

	/** A video that the phone's media library holds (as the camera saves it): its uri. */
	private Uri inMediaLibrary(String name, byte[] bytes) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera");
		// The insert only creates the entry; the DATA column gives the file path MediaStore
		// assigned, and the bytes are written there so that reading the uri's path yields them.
		Uri uri = context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor c = context().getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), bytes);
		}
		return uri;
	}

	@Test
	public void pickFromThePhoneOpensEditWithItsPathAndTag() throws Exception {
		login(1);
		byte[] bytes = "a video".getBytes();
		Uri uri = inMediaLibrary("a.mp4", bytes);
		SelectVideoTypeActivity a = start(SelectVideoTypeActivity.class,
				new Intent(context(), SelectVideoTypeActivity.class).putExtra("activityTag", "家乡味道"));
		// recording answers as picking does, with the uri of the camera's file
		click(a, R.id.take_buttom);
		// Recording is started for a result and only its action is checked, because its answer
		// takes the same route as the pick below.
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		click(a, R.id.select_buttom);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with the uri as data is what the gallery would return.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri)); // the gallery's answer

		Intent edit = nextStarted(a);
		assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
		// The path extra must lead to a file holding the media library's bytes, so the uri was
		// resolved to that file.
		assertArrayEquals(bytes, Files.readAllBytes(new File(edit.getStringExtra("path")).toPath()));
		assertEquals("家乡味道", edit.getStringExtra("activityTag"));
	}

	@Test
	public void describeAndSaveNeedsATitleThenOpensMyVideos() throws Exception {
		login(1);
		// Topic 1 is marked alowUpload, and the wait below expects two tag views.
		store.topics.get(1).put("alowUpload", true);
		String path = video("b.mp4", 2000).getPath();
		// what the phone's decoder tells of this video: 95.5 s, and its first frame
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(95500, 0));
		// The frame at time 1 is what becomes the cover.
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		EditVideoActivity a = start(EditVideoActivity.class, new Intent(context(), EditVideoActivity.class)
				.putExtra("path", path).putExtra("activityTag", "家乡味道"));
		final TagListView tags = (TagListView) a.findViewById(R.id.a_tagview);
		waitFor(() -> tags.getChildCount() == 2);
		tags.getChildAt(1).performClick();
		// Tapping the second tag appends it after the passed tag with a comma between.
		assertEquals("家乡味道,城市夜景", text(a, R.id.edit_label_info));

		click(a, R.id.release_button);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		// Releasing without a title only shows the toast; no row is written.
		assertTrue(FileInforDao.getInstance().list().isEmpty());

		((EditText) a.findViewById(R.id.edit_title_info)).setText("夜市");
		click(a, R.id.release_button);
		FileInfor info = FileInforDao.getInstance().list().get(0);
		assertEquals("夜市", info.title);
		assertEquals("家乡味道,城市夜景", info.tag);
		assertEquals(Long.valueOf(2000), info.fileSize);
		assertEquals(Long.valueOf(95), info.duration);
		// The cover is written under VIDEO_CACHE_DIR from the decoded frame and must not be empty.
		assertTrue(info.cover.startsWith(Constant.VIDEO_CACHE_DIR) && new File(info.cover).length() > 0);
		assertEquals(MyVideoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aTagTappedAfterACommaIsAddedToTheTags() throws Exception {
		EditVideoActivity a = start(EditVideoActivity.class, new Intent(context(), EditVideoActivity.class)
				.putExtra("path", video("t.mp4", 100).getPath()).putExtra("activityTag", "家乡味道"));
		final TagListView tags = (TagListView) a.findViewById(R.id.a_tagview);
		waitFor(() -> tags.getChildCount() == 1);
		((EditText) a.findViewById(R.id.edit_label_info)).setText("城市夜景,夜市,");
		tags.getChildAt(0).performClick();
		assertEquals("城市夜景,夜市,家乡味道", text(a, R.id.edit_label_info));
	}

	/** A 4:3 video on a 1080x1920 phone: the whole picture shows, upright and turned. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
	public void thePreviewFitsThePictureInItsBox() throws Exception {
		String path = video("c.mp4", 100).getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Every player created in this test reports a 640x480 picture, a 4:3 ratio.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640); // what the decoder tells of its size
			ReflectionHelpers.setField(shadow, "videoHeight", 480);
		});
		ActivityController<EditVideoActivity> c = Robolectric.buildActivity(EditVideoActivity.class,
				new Intent(context(), EditVideoActivity.class).putExtra("path", path)).setup();
		final View surface = c.get().findViewById(R.id.surface);
		click(c.get(), R.id.issrt);
		waitFor(() -> surface.getLayoutParams().height > 0);
		// At xxhdpi a dp is 3 px, so the 200dp box is 600 px high, and 4:3 gives 600 * 4 / 3 = 800
		// px wide.
		assertEquals(600, surface.getLayoutParams().height); // the box is 200dp high
		assertEquals(800, surface.getLayoutParams().width);

		click(c.get(), R.id.full);
		// After full screen and turning to landscape the screen is 1920x1080: height 1080, width
		// 1080 * 4 / 3 = 1440, which fits inside 1920.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		waitFor(() -> surface.getLayoutParams().width != 800);
		assertEquals(1080, surface.getLayoutParams().height);
		assertEquals(1440, surface.getLayoutParams().width);
	}

	@Test
	public void myVideosUploadsTheRowThenItIsAmongTheServersVideos() throws Exception {
		login(1);
		// With store video 0 credited to user 1, the uploaded grid should hold that video and the
		// new one, two in all.
		store.videos.get(0).put("author", 1);
		FileInfor info = saved("晚霞", 5000);
		MyVideoActivity a = start(MyVideoActivity.class);
		final GridView rows = (GridView) a.findViewById(R.id.no_uploaded);
		final GridView uploaded = (GridView) a.findViewById(R.id.uploaded);
		// the finished upload leaves the list to upload and shows among the uploaded ones
		waitFor(() -> rows.getAdapter().getCount() == 0 && uploaded.getAdapter().getCount() == 2);

		Map<String, Object> v = Store.find(store.videos, "title", "晚霞");
		assertTrue(Store.same(1, v.get("author")));
		// The stored url starts with a slash, which substring(1) drops so it resolves inside
		// store.files.
		Path held = store.files.resolve(((String) v.get("android_url_s")).substring(1));
		assertArrayEquals(Files.readAllBytes(new File(info.fileSrcPath).toPath()), Files.readAllBytes(held));
		assertTrue(Files.isRegularFile(store.files.resolve(((String) v.get("cover")).substring(1))));
		// A finished upload removes its row from the table.
		assertTrue(FileInforDao.getInstance().list().isEmpty());
	}

	@Test
	public void uploadResumesFromTheOffsetTheServerHolds() throws Exception {
		login(1);
		FileInfor info = saved("续传", 10000);
		byte[] all = Files.readAllBytes(new File(info.fileSrcPath).toPath());
		// an earlier upload was cut off after 3000 bytes
		Path held = store.files.resolve("upload/video/" + info.ID + ".mp4");
		Files.createDirectories(held.getParent());
		// The server already holds the first 3000 bytes; had the upload started over and appended,
		// the file would hold 13000 bytes, not the 10000 compared below.
		Files.write(held, Arrays.copyOf(all, 3000));

		start(MyVideoActivity.class);
		waitFor(() -> Store.find(store.videos, "title", "续传") != null);
		assertArrayEquals(all, Files.readAllBytes(held));
	}

	@Test
	public void deletingARowAsksThenRemovesIt() throws Exception {
		login(1);
		FileInfor info = saved("删掉", 1000);
		// With its file gone the row cannot upload and stays, so the grid shows one row.
		new File(info.fileSrcPath).delete(); // gone from the phone: its upload stops
		MyVideoActivity a = start(MyVideoActivity.class);
		settle();
		GridView rows = (GridView) a.findViewById(R.id.no_uploaded);
		assertEquals(1, rows.getAdapter().getCount());

		// The header's right view switches the rows into a mode that shows each delete button.
		click(a, R.id.header_layout_rightview_container);
		View delete = rows.getChildAt(0).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deletion happens only after the dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(FileInforDao.getInstance().list().isEmpty());
	}
}
