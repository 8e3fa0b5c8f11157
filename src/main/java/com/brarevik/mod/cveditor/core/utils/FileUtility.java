package com.brarevik.mod.cveditor.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brarevik.mod.cveditor.R;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtility {

    /**
     * Sends a view intent for the file behind path, with the MIME type guessed from its extension;
     * a missing file gives a toast instead.
     */
    public static void openFileInNewApps(Context context,String path){
        try {

            Uri uri = getFileUriFromFileProvider(context,path);

            if(uri!=null) {
                openFile(context,uri);
            }else {
                Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareFileInNewApps(Context context,String path){
        try {

            Uri uri = getFileUriFromFileProvider(context,path);
            if(uri!=null) {
                Helper.showLogMessage("File uri",uri.toString());
                shareFile(context,uri);
            }else{
                Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is trimmed before the existence check, so stray spaces do not make an existing file
     * look missing. A null path throws NullPointerException, which the calling methods catch.
     */
    public static Uri getFileUriFromFileProvider(Context context,String path){
        Helper.showLogMessage("File StringUrl",path);
        Uri uri = null;
        File dFile = new File(path.trim());
        if(dFile.exists()){
            // On API 23 and below a plain file Uri is passed to other apps; newer versions use a
            // content Uri instead.
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(dFile);
            }else{
                // The authority is the package name plus ".file_provider"; FileProvider throws
                // IllegalArgumentException if no provider with that authority is configured for
                // the file's directory.
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".file_provider",
                        dFile);
            }
        }else{
            return null;
        }
        // Fall back to a plain file uri
        if(uri==null) {
            uri = Uri.parse("file://" + path.trim());
        }

        Helper.showLogMessage("File uri",uri.toString());
        Helper.showLogMessage("File uri Path",uri.getPath());
        return uri;
    }

    public static void openFile(Context context, Uri uri){
        try {
            // The MIME type comes from the extension in the Uri text; an unknown extension leaves
            // type null, and the intent then carries only the Uri.
            String type= MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            // setFlags replaces all flags, so the read grant is added afterwards with addFlags to
            // keep both. NEW_TASK lets startActivity work from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(intent,""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, Uri uri){
        try {
            // Unlike openFile, the Uri goes both into the data field and into EXTRA_STREAM, where
            // share targets read the attachment.
            String type= MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(uri, type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(intent,""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Open PDF
    public static void openPDFFile(Context context,String path){
        // Uses the fixed "application/pdf" type instead of guessing from the extension, and titles
        // the chooser with the open_with string.
        try {

            Uri uri = getFileUriFromFileProvider(context,path);

            if(uri!=null) {
                Helper.showLogMessage("File uri",uri.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,"application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));

            }else {
                Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sharePDFFile(Context context,String path){
        try {
            // An empty path shows the please_try_again toast instead of the missing-file toast
            // used for paths that do not exist.
            if(!path.equals("")) {

                Uri uri = getFileUriFromFileProvider(context, path);

                if (uri != null) {
                    Helper.showLogMessage("File uri", uri.toString());

                    Intent share = new Intent(Intent.ACTION_SEND);
                    // Only the type is set here; the file travels solely as EXTRA_STREAM, together
                    // with a fixed text extra.
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.created_by_cvs_application));
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
                } else {
                    Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openImageFile(Context context,String path){
        try {

            Uri uri = getFileUriFromFileProvider(context,path);

            if(uri!=null) {
                Helper.showLogMessage("File uri",uri.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,"image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));

            }else {
                Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bitmap as a PNG in <external storage>/CVS/<folderName>, e.g. prefix "cv" and folder
     * "images" give ".../CVS/images/cv_<millis>.png". Returns "" when bitmap is null, storage is
     * not mounted, a folder cannot be created, or writing throws.
     */
    public static String saveImageBitmapToLocal(Bitmap bitmap, String folderName, String fileNamePrefix){
        String savedFilePath = "";
        if(bitmap != null) {
            try {
                String folderPath =  Environment.getExternalStorageDirectory()
                        + File.separator + "CVS" + File.separator + folderName;
                boolean success = false;
                // success stays false unless storage is mounted and both CVS and its subfolder
                // exist or were just created; the parent is made first, then the subfolder.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File folder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "CVS");
                    success = true;
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }
                    if (success) {
                        folder = new File(folderPath);
                        success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                    }
                }

                if (success) {
                    // The millisecond timestamp keeps repeated saves with the same prefix from
                    // overwriting each other.
                    String fileName = fileNamePrefix + "_" + System.currentTimeMillis() + ".png";

                    File file = new File(folderPath, fileName);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 90 has no effect;
                        // try-with-resources closes the stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    }

                    // The path is set only after the write finishes, so an exception during the
                    // write still returns "".
                    savedFilePath = (folderPath + File.separator + fileName).trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return savedFilePath;
    }
}
