/*
 * Carries out file and shell operations for the IFileExplorerService binder interface, using
 * java.io.File with Commons IO, zip4j and java.util.zip. Each method takes plain path strings and
 * reports its outcome as a return value instead of throwing. File-changing methods that return a
 * String reply "done" on success and a bracketed tag such as "[FileNotExists]" or "[Exception:
 * ...]" on failure. Boolean and byte[] methods signal failure with false or null instead.
 * writeFile, writeFileBase and copyFile call makeDir for a missing parent directory and continue
 * only when it replies "done".
 */
package com.dornetro.v2.services;

import android.os.RemoteException;

import com.dornetro.bean.BeanFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.apache.commons.io.FileUtils;

/**
 * One instance is created by FileManagerServiceHost, and its binder is what callers of getFileOps
 * receive.
 */
public class FileExplorerService extends IFileExplorerService.Stub{

    private static final String TAG = "FileExplorerService";

    @Override
    public List<BeanFile> listFiles(String path) throws RemoteException {
        // An unreadable path or a path that is not a directory makes listFiles() yield null, so
        // the result is then an empty list rather than null.
        List<BeanFile> result = new ArrayList<>();
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The name is passed twice and the fourth argument is false for every entry.
                result.add(new BeanFile(
                        f.getName(),
                        f.getPath(),
                        f.isDirectory(),
                        false,
                        f.getName()
                ));
            }
        }
        return result;
    }

    @Override
    public byte[] readFile(String path) throws RemoteException {
        File file = new File(path);
        // A missing path, a directory and a read error all give null, so callers cannot tell them
        // apart.
        if (file.exists() && file.isFile()) {
            try {
                return FileUtils.readFileToByteArray(file);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean createEmptyFile(String path) throws RemoteException {
        File file = new File(path);
        try{
            // touch creates an absent file or updates the timestamp of an existing one, leaving
            // its content as it was, so both cases report true.
            FileUtils.touch(file);
            return true;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String zipDirectory(String sourceDirPath, String zipFilePath) throws RemoteException {
        File sourceDir = new File(sourceDirPath);
        File zipFile = new File(zipFilePath);

        // Checked before the archive is opened, so a bad source returns a tag without writing
        // anything.
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            return "[SourceDirectoryNotExists]";
        }

        try {
            ZipFile zip = new ZipFile(zipFile);

            // 设置压缩参数
            ZipParameters zipParameters = new ZipParameters();
            // STORE puts the bytes into the archive without compressing them.
            zipParameters.setCompressionMethod(CompressionMethod.STORE);
            zipParameters.setEncryptFiles(false); // 如果需要加密，可以在这里设置

            // 递归添加目录下的所有文件
            File[] files = sourceDir.listFiles();
            // listFiles() returns null on an I/O error or a permission failure, which would
            // otherwise throw in the loop.
            if (files == null) return "[Exception: cannot list " + sourceDirPath + "]";
            // Only the top level is listed here; addFolder brings each subdirectory's whole tree
            // in under an entry named after that folder. Entries that are neither files nor
            // directories are skipped.
            for (File file : files) {
                if (file.isFile()) {
                    zip.addFile(file, zipParameters);
                } else if (file.isDirectory()) {
                    zip.addFolder(file, zipParameters);
                }
            }
            return "done";
        } catch (ZipException e) {
            // Only ZipException is caught and turned into a tag with its message.
            return "[ZipException] " + e.getMessage();
        }
    }

    @Override
    public boolean writeFile(String path, String content) throws RemoteException {
        File file = new File(path);
        File parentDir = file.getParentFile();
        // A missing parent is created through makeDir, and any reply other than "done" makes the
        // write return false.
        if (!parentDir.exists()) {
            String makeDirStat = makeDir(parentDir.getPath());
            if (!makeDirStat.equals("done")) {
                return false;
            }
        }
        try {
            // Any existing content is replaced, and the text is encoded as UTF-8.
            FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String deleteFile(String path) throws RemoteException {
        File file = new File(path);
        try {
            if (!file.exists()) return "[FileNotExists]";
            // deleteDirectory removes the whole tree, while forceDelete removes a single file and
            // throws if it cannot.
            if (file.isDirectory()) {
                FileUtils.deleteDirectory(file);
            } else {
                FileUtils.forceDelete(file);
            }
            return "done";
        } catch (Exception e) {
            e.printStackTrace();
            return "[Exception: " + e.getMessage() + "]";
        }
    }

    @Override
    public String makeDir(String path) throws RemoteException {
        File file = new File(path);
        try {
            // An existing path is reported instead of being treated as success, so callers that
            // test for "done" see "[DirExisted]" as a failure.
            if (file.exists()) {
                if (file.isDirectory()) {
                    return "[DirExisted]";
                } else {
                    return "[DestinationIsNotDirectory]";
                }
            }
            // forceMkdir also creates missing parents and throws if the directory still cannot be
            // made.
            FileUtils.forceMkdir(file);
            return "done";
        } catch (Exception e) {
            e.printStackTrace();
            return "[Exception: " + e.getMessage() + "]";
        }
    }

    @Override
    public boolean isExists(String absolutePath) {
        // getFile with a single File and no names returns that File, so this is a plain existence
        // check on the path.
        return FileUtils.getFile(new File(absolutePath))
                .exists();
    }

    @Override
    public String writeFileBase(String absolutePath, String b64Content) throws RemoteException {
        try {
            // Malformed Base64 throws IllegalArgumentException here, before any file is touched,
            // and the catch turns it into "[Error]: " plus the message.
            byte[] decodedBytes = android.util.Base64.decode(b64Content, android.util.Base64.DEFAULT);
            File file = new File(absolutePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                String s = makeDir(dir.getPath());
                // Unlike writeFile and copyFile, this method hands makeDir's own tag back to the
                // caller.
                if (!s.equals("done")) return s;
            }
            FileUtils.writeByteArrayToFile(file, decodedBytes);
            return "done";
        } catch (Exception e) {
            return "[Error]: " + e.getMessage();
        }
    }

    @Override
    public String readFileUTF8(String absolutePath) throws RemoteException {
        File file = new File(absolutePath);
        // Content and failure tags come back on the same String. A directory passes this check,
        // but it then fails in readFileToString and returns "[RuntimeError]".
        if (!file.exists()) return "[FileNotExists]";
        try {
            return FileUtils.readFileToString(
                    file, "UTF-8"
            );
        } catch (IOException e) {
            return "[RuntimeError] " + e.getMessage();
        }
    }

    @Override
    public String readFileBase(String absolutePath) throws RemoteException {
        File file = new File(absolutePath);
        if (!file.exists()) return "[FileNotExists]";
        try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so decoders
            // must accept line breaks.
            return android.util.Base64.encodeToString(
                    FileUtils.readFileToByteArray(file),android.util.Base64.DEFAULT
            );
        } catch (IOException e) {
            return "[RuntimeError] " + e.getMessage();
        }
    }

    @Override
    public String copyFile(String sourceFilePath, String destFilePath) throws RemoteException {
        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);

        // A directory is rejected here just like a missing path.
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return "[SourceFileNotExists]";
        }

        File parentDir = destFile.getParentFile();
        if (!parentDir.exists()) {
            String makeDirStat = makeDir(parentDir.getPath());
            if (!makeDirStat.equals("done")) {
                // Unlike writeFileBase, this collapses any makeDir tag into a single fixed tag.
                return "[FailedToCreateDestinationDir]";
            }
        }

        try {
            // An existing destination file is overwritten.
            FileUtils.copyFile(sourceFile, destFile);
            return "done";
        } catch (IOException e) {
            return "[RuntimeError] " + e.getMessage();
        }
    }

    @Override
    public void removePackage(String packageName) {
        try {
            // 包名作为独立参数传入，不经过 shell 解析
            ProcessBuilder processBuilder = new ProcessBuilder("pm", "uninstall", packageName);
            // The output is never read and the exit status is not returned, so callers learn
            // nothing about the result. Errors while starting the process or waiting for it are
            // only printed.
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String execShell(String command) throws RemoteException {
        try {
            // 创建进程
            Process process = Runtime.getRuntime().exec(new String[] { "sh" }, null, null);

            // 写入命令
            OutputStream os = process.getOutputStream();
            // The appended "exit" line and closing stdin both end the shell after the command,
            // which lets the stdout loop below reach end of stream.
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();

            // 错误输出由另一线程读取，免得它写满管道而使进程阻塞
            StringBuilder error = new StringBuilder();
            Thread errorThread = new Thread(() -> {
                try (BufferedReader errorReader = new BufferedReader(
                        new InputStreamReader(process.getErrorStream()))) {
                    String errorLine;
                    while ((errorLine = errorReader.readLine()) != null) {
                        error.append(errorLine).append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            errorThread.start();

            // 读取输出
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            // Stdout is drained on this thread until the shell closes it.
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();

            // 读取错误
            errorThread.join();

            // 等待进程结束
            process.waitFor();
            // 关闭进程
            process.destroy();

            // Any stderr text, even a warning from a command that succeeded, makes the reply
            // "error: " plus that text and drops stdout. Stdout is returned only when trimmed
            // stderr is empty.
            String errors = error.toString().trim();
            if (!errors.isEmpty()){
                return "error: " + errors;
            } else {
                return output.toString();
            }

        }catch (IOException | InterruptedException e) {
            // I/O errors and interruption escape as a RuntimeException instead of a tag.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String unzip(String zipFilePath, String destDirPath) throws RemoteException {
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, later
            // writes fail and the reply is "[RE]".
            destDir.mkdirs();
        }

        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            // The trailing separator stops a sibling path from passing the prefix test: with a
            // destination of /data/out, the path /data/out2/a does not start with "/data/out/".
            String destCanonicalPath = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // The entry name is resolved under the destination, and the canonical path folds
                // "..": an entry "../x" under /data/out becomes /data/x and fails the test.
                File newFile = new File(destDirPath, entry.getName());
                // 拒绝解压到目标目录之外的条目
                if (!newFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                    // Throwing aborts the whole extraction; entries already written stay on disk,
                    // and the caller gets only "[RE]".
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    // copyToFile reads only up to the end of the current entry, leaves the zip
                    // stream open and creates parent directories, so a file entry may come before
                    // its directory entry.
                    FileUtils.copyToFile(zipInputStream, newFile);
                }
                zipInputStream.closeEntry();
            }
            return "done";
        } catch (Exception e) {
            // Every failure, including a missing archive or a corrupt one, collapses to "[RE]"
            // with no message.
            return "[RE]";
        }
    }

}
