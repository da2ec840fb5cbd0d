/*
 * Tests the update prompt, which depends on the backend's "version" object: internal_edition and
 * minimum_internal_update_edition. offer() writes both, along with the edition label and the
 * update notes, starts the main screen and returns the latest dialog. Newest 2 with minimum 1
 * gives an optional prompt that can be declined. Declining suppresses the prompt for the same
 * edition, but not for a newer one. Raising the minimum to 2 gives a forced prompt whose only
 * other button reads "退出", and it replaces an optional prompt that is already showing. Accepting
 * starts a POST download with a progress bar.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelMain;
import cn.miletec.main.R;
import cn.miletec.tool.CheckUpdateVersion;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Version update: appUpdate's reply decides the dialog; accepting downloads the package. */
public class VersionUpdateTest extends AppTest {

	/**
	 * The backend is changed before the main screen is built, so the startup check reads these
	 * values.
	 */
	private Dialog offer(int newest, int minimum) throws Exception {
		JSONObject version = backend.data.getJSONObject("version");
		version.put("internal_edition", newest);
		version.put("minimum_internal_update_edition", minimum);
		version.put("edition", "1.1");
		version.put("update_content", "修复若干问题");
		Robolectric.buildActivity(OakBarrelMain.class).setup();
		settle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void acceptingTheOptionalUpdateDownloadsThePackageWithProgress() throws Exception {
		Dialog dialog = offer(2, 1);
		assertTrue(dialog.isShowing());
		assertEquals("检测到新版本 1.1", ((TextView) dialog.findViewById(R.id.signfram_5_title)).getText().toString());
		dialog.findViewById(R.id.signfram_5_ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		SeekBar progress = (SeekBar) download.findViewById(R.id.download_seekbar);
		// The download is expected to end with the "下载失败！" toast, so the test waits for it.
		waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("POST", backend.received("/download/miletec.apk").get(0).method);
		// Max and progress are both 48 KiB, so the whole body was read before the failure. No
		// package file is left on external storage afterwards, and the progress dialog is closed.
		assertEquals(48 * 1024, progress.getMax());
		assertEquals(48 * 1024, progress.getProgress());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "miletec.apk").exists());
		assertFalse(download.isShowing());
	}

	@Test
	public void aDeclinedUpdateIsOfferedAgainOnlyForANewerEdition() throws Exception {
		offer(2, 1).findViewById(R.id.signfram_5_cancle).performClick();
		// Asks again with the same edition; the declined prompt must not come back.
		CheckUpdateVersion.versionUpdateRequest();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Edition 3 is newer than the declined one, so the next check shows the prompt again.
		backend.data.getJSONObject("version").put("internal_edition", 3);
		CheckUpdateVersion.versionUpdateRequest();
		settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aForcedUpdateReplacesTheOptionalPromptOnShow() throws Exception {
		Dialog optional = offer(2, 1);
		// With the minimum raised to the newest edition, the same reply now forces the update.
		backend.data.getJSONObject("version").put("minimum_internal_update_edition", 2);
		CheckUpdateVersion.versionUpdateRequest();
		settle();
		Dialog forced = ShadowDialog.getLatestDialog();
		assertFalse(optional.isShowing());
		assertTrue(forced.isShowing());
		assertEquals("退出", ((TextView) forced.findViewById(R.id.signfram_5_cancle)).getText().toString());
	}

	@Test
	public void aForcedUpdateOffersOnlyExit() throws Exception {
		Dialog dialog = offer(2, 2);
		assertTrue(dialog.isShowing());
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.signfram_5_cancle)).getText().toString());
	}
}
