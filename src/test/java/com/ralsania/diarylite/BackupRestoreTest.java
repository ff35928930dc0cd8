/*
 * Robolectric tests of the backup and restore round trip. A backup is started from
 * SyncCenterActivity, runs in the background and ends in an ACTION_SEND share of a
 * password-protected zip. Opening such a file through MainActivity with a file or content Uri
 * starts the list, which merges the backup into the database. setUp marks the privacy prompt seen,
 * launches to the list so no earlier start is pending, and registers SharedFiles so content Uris
 * resolve. backup, openWith and waitFor drive the background work by polling and idling the main
 * looper, while the small helpers build photo, cache and Uri paths.
 */
package com.ralsania.diarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.adapter.DiaryListAdapter;
import com.ralsania.diarylite.utility.ContentUriUtil;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.ZMDate;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Must match the password the app's backup uses: the tests extract the shared zip with it and
     * pack their own zips with it so that the restore accepts them.
     */
    private static final String PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";
    /**
     * SharedFiles is registered under this authority in setUp, and contentUri appends a file's
     * absolute path to it, so a Uri's path is the file's path.
     */
    private static final String AUTHORITY = "backup.test.files";

    /**
     * Captured once per test; a diary stored for this day gets the id yyyyMMdd of this date, which
     * lets tests delete and look up today's row.
     */
    private final ZMDate today = new ZMDate(new Date());

    /** The app as launched, with its list open (so no start from the launch is still pending). */
    @Before
    public void setUp() {
        AppTestSupport.skipPrivacyPrompt();
        AppTestSupport.launchToList();
        // Without this registration, the content Uris built by contentUri would resolve to no
        // provider.
        Robolectric.setupContentProvider(SharedFiles.class, AUTHORITY);
    }

    @Test
    public void backupZipsPhotosAndDatabaseWithThePasswordAndSharesIt() throws Exception {
        // Two photo files under their keys and a diary that references both, so the archive must
        // carry both files as well as the database.
        photo("p1", "one");
        photo("p2", "two");
        AppTestSupport.storeDiary(today, "today", "p1", "p2");

        File data = backup();
        ZipFile zip = new ZipFile(data);
        // The exact name set also shows that entries are stored flat, by key, with no directories
        // in their names.
        assertTrue(zip.isEncrypted());
        Set<String> names = new HashSet<>();
        for (FileHeader header : zip.getFileHeaders()) names.add(header.getFileName());
        assertEquals(Set.of("p1", "p2", "Moments.db"), names);
        // zip4j must throw ZipException when extracting with the wrong password; reaching fail
        // means the contents were readable without the right one.
        try {
            new ZipFile(data, "wrong".toCharArray()).extractAll(cache("wrong").getPath());
            fail("opened with a wrong password");
        } catch (ZipException expected) {
        }
        File out = cache("out");
        new ZipFile(data, PASSWORD.toCharArray()).extractAll(out.getPath());
        assertEquals("two", read(new File(out, "p2")));
        // Reading the extracted database proves the copy holds the diary stored above, not just a
        // file named Moments.db.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(out, "Moments.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT content FROM Moments", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("today", cursor.getString(0));
        db.close();

        // A database copy that can't be written stops the backup: nothing is shared, the HUD goes.
        new File(photoPath("Moments.db")).delete();
        new File(photoPath("Moments.db")).mkdir();
        SyncCenterActivity sync = Robolectric.buildActivity(SyncCenterActivity.class).setup().get();
        sync.onDocumentBackupButtonClicked(null);
        // The HUD is taken right after the tap; the wait then ends only once the failing backup
        // dismisses it, and no share intent may have been started.
        Dialog hud = ShadowDialog.getLatestDialog();
        waitFor(() -> !hud.isShowing());
        assertNull(shadowOf(sync).getNextStartedActivity());
    }

    @Test
    public void openingTheBackupAddsMissingDiariesAndKeepsPresentOnes() throws Exception {
        // Forty days back always lands in an earlier month than today, whatever today's day is.
        ZMDate earlier = today.sAddDays(-40);
        photo("p1", "one");
        AppTestSupport.storeDiary(earlier, "old");
        AppTestSupport.storeDiary(today, "restored", "p1");
        // The shared file as another app holds it.
        File shared = cache("shared.data");
        FileManagerTool.copyFile(backup().getPath(), shared.getPath());
        // Written after the backup was taken: the archive holds old while the database holds kept,
        // and the restore must leave a day that is already present alone.
        AppTestSupport.storeDiary(earlier, "kept");

        // The restore runs once per Uri kind, a content Uri served by SharedFiles and then a file
        // Uri. Each pass first removes today's diary and its photo so the restore has something to
        // add back.
        for (Uri uri : new Uri[]{contentUri(shared), Uri.fromFile(shared)}) {
            AppTestSupport.database().deleteMoment(ZMDate.zmStringFromDate(today.date, "yyyyMMdd"));
            new File(photoPath("p1")).delete();

            // true: MainActivity must start the list with RecoverDiary set.
            DiaryListActivity list = openWith(uri, true);
            assertEquals("one", read(new File(photoPath("p1"))));
            assertEquals("kept", AppTestSupport.database().momentInDBWithDate(earlier).content);
            // Reading the bound row, not only the database, shows that the list reloaded after
            // merging.
            assertEquals("restored", todaysRowText(list));
            assertEquals("恢复成功！", hudLabel());
        }
    }

    @Test
    public void unsafeUnreadableOrForeignFilesOpenTheListWithNothingMerged() throws Exception {
        // A zip whose only entry names a path above the extraction folder.
        File evil = cache("evil.data");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
            out.closeEntry();
        }
        // Never created, so both Uri kinds built for it point at a file that does not exist.
        File missing = cache("missing.data");
        for (Uri uri : new Uri[]{Uri.fromFile(evil), contentUri(missing), Uri.fromFile(missing)}) {
            // Reset on each pass so that the asserted toast comes from this pass only.
            ShadowToast.reset();
            openWith(uri, false);
            assertEquals("导入失败", ShadowToast.getTextOfLatestToast());
        }
        // The entry's ../ must not have put evil.txt next to the photo folder.
        assertFalse(new File(new File(photoPath("")).getParent(), "evil.txt").exists());

        // A backup made with another password: unzipping fails, the list opens without restoring.
        File foreign = cache("foreign.data");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        // A placeholder Moments.db is written at the photo path, then packed with AES under a
        // password other than the app's.
        photo("Moments.db", "x");
        new ZipFile(foreign, "other".toCharArray()).addFile(photoPath("Moments.db"), parameters);
        ShadowToast.reset();
        openWith(Uri.fromFile(foreign), false);
        // Unlike the unsafe and missing files, a wrong password leads to no toast at all, and the
        // list is started with RecoverDiary false.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The launch in setUp stored no diaries, so any row here could only have come from the
        // foreign file.
        assertEquals(0, AppTestSupport.database().allMomentsCountInDB());

        // The right password, but a database the restore can't read: nothing merged, failure shown.
        File other = new File(cache("other"), "Moments.db");
        other.getParentFile().mkdir();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("CREATE TABLE Moments (momentId TEXT)");
        db.execSQL("INSERT INTO Moments VALUES ('20240101')");
        db.setVersion(1);
        db.close();
        File unreadable = cache("unreadable.data");
        // Same AES parameters, but with the app's password, so unzipping succeeds and the failure
        // comes from reading the database.
        new ZipFile(unreadable, PASSWORD.toCharArray()).addFile(other, parameters);
        // true: the unzip succeeds, so MainActivity flags the restore, and the failure shows only
        // in the HUD.
        openWith(Uri.fromFile(unreadable), true);
        assertEquals("恢复失败", hudLabel());
        assertEquals(0, AppTestSupport.database().allMomentsCountInDB());
    }

    @Test
    public void backupScreenClearsWhatEarlierBackupsAndRestoresLeft() throws Exception {
        String doc = FileManagerTool.deviceDocPath(AppTestSupport.app()) + File.separator;
        // Backup archives named litediary…data, a backup.zip copy and the database copy in the
        // photo folder must go. Other files must stay, including litediary.txt, which lacks the
        // .data suffix, and photos.
        String[] gone = {doc + "litediary2024-01-01_10:00:00.data", doc + "backup.zip", photoPath("Moments.db")};
        String[] kept = {doc + "notes.txt", doc + "litediary.txt", photoPath("p1")};
        for (String path : gone) Files.write(new File(path).toPath(), new byte[]{1});
        for (String path : kept) Files.write(new File(path).toPath(), new byte[]{1});

        // Setting up the screen, with no tap, is enough to trigger the cleanup.
        Robolectric.buildActivity(SyncCenterActivity.class).setup();
        for (String path : gone) assertFalse(path, new File(path).exists());
        for (String path : kept) assertTrue(path, new File(path).exists());
    }

    @Test
    public void contentUriUtilReadsFileAndContentUris() throws Exception {
        File file = cache("b.data");
        Files.write(file.toPath(), "zipdata".getBytes());
        // Where the bytes behind a content Uri are copied: backup.zip in the document folder.
        String copy = FileManagerTool.deviceDocPath(AppTestSupport.app()) + File.separator + "backup.zip";

        // A file Uri resolves to its own path, and no copy is made.
        assertEquals(file.getPath(), ContentUriUtil.getFilePathFromURI(AppTestSupport.app(), Uri.fromFile(file)));
        assertFalse(new File(copy).exists());
        assertEquals(copy, ContentUriUtil.getFilePathFromURI(AppTestSupport.app(), contentUri(file)));
        assertEquals("zipdata", read(new File(copy)));
        // A content Uri whose file does not exist yields null, since SharedFiles throws
        // FileNotFoundException for it.
        assertNull(ContentUriUtil.getFilePathFromURI(AppTestSupport.app(), contentUri(cache("none"))));
        // An http Uri, neither a file nor a content Uri, also yields null.
        assertNull(ContentUriUtil.getFilePathFromURI(AppTestSupport.app(), Uri.parse("http://host/b.data")));
    }

    /** Taps backup and returns the file that the share intent carries. */
    private File backup() throws Exception {
        // The backup runs off the main thread, so the test polls until a start is recorded; peek
        // leaves the intent in place for the next call to consume.
        SyncCenterActivity sync = Robolectric.buildActivity(SyncCenterActivity.class).setup().get();
        sync.onDocumentBackupButtonClicked(null);
        waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null);
        Intent share = shadowOf(sync).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared Uri's path is used as a file path, and the checks below pin it to a
        // litediary…data name in the document folder.
        File data = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(data.getName(), data.getName().matches("litediary.*\\.data"));
        assertEquals(FileManagerTool.deviceDocPath(AppTestSupport.app()), data.getParent());
        return data;
    }

    /** Opens MainActivity with the file, then the list it starts, and runs the list's restore. */
    private DiaryListActivity openWith(Uri uri, boolean restores) throws Exception {
        // peek keeps the intent for follow. The default passed to getBooleanExtra is the opposite
        // of the expected value, so a missing extra fails the check either way.
        MainActivity main = AppTestSupport.startMain(new Intent(Intent.ACTION_VIEW, uri));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(restores, shadowOf(main).peekNextStartedActivity().getBooleanExtra("RecoverDiary", !restores));
        DiaryListActivity list = AppTestSupport.follow(main, DiaryListActivity.class);
        // 4.5 s of idling lets the list's delayed work run, including the restore and its HUD.
        AppTestSupport.idle(4500);
        return list;
    }

    private String todaysRowText(DiaryListActivity list) {
        RecyclerView view = list.findViewById(R.id.diaryTableView);
        DiaryListAdapter adapter = (DiaryListAdapter) view.getAdapter();
        // Rows are days counted from 1, so day d sits at position d - 1; the 15th, for example, is
        // position 14.
        int position = today.sDay() - 1;
        // The holder is built and bound directly rather than found on screen, so the text can be
        // read even if that row is not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((DiaryListAdapter.DiaryViewHolder) holder).contentLabel.getText().toString();
    }

    /** The label of the progress HUD shown last. */
    private static String hudLabel() {
        // Relies on the HUD's layout: the first child of the dialog's content is a group whose
        // second child is the label TextView.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A deadline of 20 s. Each round sleeps 20 ms of real time for background threads, then
        // idles the looper 50 ms so that posted results get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            AppTestSupport.idle(50);
        }
    }

    /** Another app's provider: it serves the file at the Uri's path, while it exists. */
    public static class SharedFiles extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only. ParcelFileDescriptor.open throws FileNotFoundException for a missing
            // file, and the missing-file cases rely on that.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // true marks the provider as loaded; only openFile is used, and the other overrides
            // return nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The content Uri under which SharedFiles serves that file. */
    private static Uri contentUri(File file) {
        return Uri.parse("content://" + AUTHORITY + file.getPath());
    }

    private static String photoPath(String key) {
        // The path where the app keeps the image stored under that key.
        return FileManagerTool.imageFilePathWithKey(AppTestSupport.app(), key);
    }

    private static void photo(String key, String bytes) throws Exception {
        // The given text becomes the file's bytes, which read later compares.
        Files.write(new File(photoPath(key)).toPath(), bytes.getBytes());
    }

    private static File cache(String name) {
        // The app's cache folder, outside the document and photo folders that the backup screen
        // cleans.
        return new File(AppTestSupport.app().getCacheDir(), name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
