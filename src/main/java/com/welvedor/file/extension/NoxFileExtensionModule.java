package com.welvedor.file.extension;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bridge module that copies a shared content URI into the app's private files directory and
 * returns the copied path.
 */
public class NoxFileExtensionModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private Uri lastUri = null;  // 用于保存打开应用程序时的 URI

    public NoxFileExtensionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // 注册生命周期事件监听器
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // 从意图中获取数据
                if (getCurrentActivity() != null) {
                    Intent intent = getCurrentActivity().getIntent();
                    // The activity's launch intent is read on every resume, so the import runs
                    // again whenever the app resumes while that intent still carries data.
                    if (intent != null && intent.getData() != null) {
                        // 存储最后的 URI
                        lastUri = intent.getData();

                        // 立即导入数据
                        try {
                            // This Promise is local and only logs the outcome; nothing is sent to
                            // JavaScript. The overloads without a message are left empty.
                            importData(lastUri.toString(), new Promise() {
                                @Override
                                public void resolve(Object value) {
                                    Log.d("NoxFileExtension", "File imported: " + value);
                                }

                                @Override
                                public void reject(String code, String message) {
                                    Log.e("NoxFileExtension", "Error: " + message);
                                }

                                @Override
                                public void reject(String code, Throwable throwable) {
                                    Log.e("NoxFileExtension", "Error", throwable);
                                }

                                @Override
                                public void reject(String code, String message, Throwable throwable) {
                                    Log.e("NoxFileExtension", "Error: " + message, throwable);
                                }

                                @Override
                                public void reject(String s) {
                                }

                                @Override
                                public void reject(String s, WritableMap writableMap) {

                                }

                                @Override
                                public void reject(String s, String s1, WritableMap writableMap) {

                                }

                                @Override
                                public void reject(String s, String s1, Throwable throwable, WritableMap writableMap) {

                                }

                                @Override
                                public void reject(String s, Throwable throwable, WritableMap writableMap) {

                                }

                                @Override
                                public void reject(Throwable throwable) {

                                }

                                @Override
                                public void reject(Throwable throwable, WritableMap writableMap) {

                                }
                            });
                        } catch (Exception e) {
                            Log.e("File Import Error", "Error during file import: " + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onHostPause() {
            }

            @Override
            public void onHostDestroy() {
            }
        });
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "NoxFileExtension";
    }

    @ReactMethod
    public void importData(String uri, Promise promise) {
        try {
            Uri sourceUri = Uri.parse(uri);

            if (ContentResolver.SCHEME_CONTENT.equals(sourceUri.getScheme())) {
                ContentResolver contentResolver = reactContext.getContentResolver();
                try (InputStream inputStream = contentResolver.openInputStream(sourceUri)) {

                    // A null stream is reported as INPUT_STREAM_ERROR before any target file is
                    // created.
                    if (inputStream == null) {
                        promise.reject("INPUT_STREAM_ERROR", "Unable to open InputStream for URI.");
                        return;
                    }

                    // 获取文件名
                    String fileName = new File(getContentName(contentResolver, sourceUri)).getName();
                    // 构建目标文件路径
                    File baseDir = this.reactContext.getFilesDir();
                    File file = new File(baseDir.getAbsolutePath(), fileName);

                    // The canonical path must lie strictly inside the files directory. For a name of
                    // "..", the file resolves to the parent of files and is rejected. The trailing
                    // separator stops a sibling such as "files2" from passing the prefix test.
                    if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                        promise.reject("INVALID_FILE_NAME", "File name is not supported.");
                        return;
                    }

                    // An existing file with the same name is overwritten.
                    inputStreamToFile(inputStream, file);

                    promise.resolve(file.getAbsolutePath());
                }

            } else {
                promise.reject("INVALID_URI_SCHEME", "URI scheme is not supported.");
            }
        } catch (Exception e) {
            Log.e("File Import Error", "Error importing file: " + e.getMessage(), e);
            // Any exception, including I/O and permission failures, reaches JavaScript as
            // FILE_IMPORT_ERROR.
            promise.reject("FILE_IMPORT_ERROR", e.getMessage(), e);
        }
    }

    /**
     * Returns DISPLAY_NAME from the first row. Falls back to "default_name" when the query gives
     * no cursor, no rows or no name, and the cursor is closed on every path.
     */
    private String getContentName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        String defaultName = "default_name";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    if (name != null) return name;
                }
            } finally {
                cursor.close();
            }
        }
        return defaultName;
    }

    private void inputStreamToFile(InputStream inputStream, File file) throws Exception {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in chunks of up to 1024 bytes until read stops returning a positive count,
            // which happens at end of stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    @ReactMethod
    public void getZstdVersion(Promise promise) {
        promise.resolve("1.4.5");
    }
}
