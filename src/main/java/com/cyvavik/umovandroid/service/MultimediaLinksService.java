package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Multimedia of the workspace: the files kept on the compilation path (one directory per
 * compilation inside the app directory, named by multimedia id), and the images shown from URLs.
 */
public class MultimediaLinksService extends Service {

    /**
     * Files on the compilation path not used for this long are deleted when the app starts.
     */
    private static final long MAXIMUM_AGE_IN_MILLISECONDS = 30L * 24 * 60 * 60 * 1000;

    private static boolean imageLoaderConfigured;

    public MultimediaLinksService(Context context) {
        super(context);
    }

    /**
     * Progress of a download started by a multimedia field.
     */
    public interface MediaDownloadCallback {

        void onDowloadProgress();

        void onDownloadError();

        void onDownloadSuccess(File downloadedFile);
    }

    /**
     * The id a multimedia URL stands for; empty (not valid) for an empty URL.
     */
    public static class MultimediaIdResult {

        private final String multimediaId;

        public MultimediaIdResult(String multimediaId) {
            this.multimediaId = multimediaId;
        }

        public boolean isValidMultimediaId() {
            return !TextUtils.isEmpty(multimediaId);
        }

        public String getMultimediaId() {
            return multimediaId;
        }
    }

    private File getCompilationDirectory() {
        String compilation = new SettingsPropertiesService(getContext()).getSettingsProperties().getCompilation();
        return new File(UMovUtils.getUMovDirectory(getContext()), TextUtils.isEmpty(compilation) ? "default" : compilation);
    }

    private File getSharedDirectory() {
        return new File(UMovUtils.getUMovDirectory(getContext()), "shared");
    }

    /**
     * Creates the compilation path, so downloads can be stored there.
     */
    public void loadMultimediaLinks() {
        getCompilationDirectory().mkdirs();
    }

    public void cleanOldestMultimedia() {
        File[] files = getCompilationDirectory().listFiles();
        if (files == null) {
            return;
        }
        long oldestAllowed = System.currentTimeMillis() - MAXIMUM_AGE_IN_MILLISECONDS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldestAllowed) {
                file.delete();
            }
        }
    }

    /**
     * The file of a multimedia id: on the compilation path, or in the shared directory used to
     * hand files to other apps. A non-empty extension is added after a dot.
     */
    public File getFile(String multimediaId, boolean sharedDirectory, String extension) {
        String fileName = TextUtils.isEmpty(extension) ? multimediaId : multimediaId + "." + extension;
        if (sharedDirectory) {
            getSharedDirectory().mkdirs();
        }
        return new File(sharedDirectory ? getSharedDirectory() : getCompilationDirectory(), fileName);
    }

    public File getFile(String multimediaId) {
        return getFile(multimediaId, false, null);
    }

    public boolean mediaExistsOnCompilationPath(String multimediaId) {
        return mediaExistsOnCompilationPath(multimediaId, false);
    }

    public boolean mediaExistsOnCompilationPath(String multimediaId, boolean sharedDirectory) {
        return !TextUtils.isEmpty(multimediaId) && getFile(multimediaId, sharedDirectory, null).exists();
    }

    /**
     * A URL of the workspace server names its multimedia id in its last path segment; any other
     * URL is known by the MD5 of its text.
     */
    public MultimediaIdResult getMultimediaId(String url) {
        if (TextUtils.isEmpty(url)) {
            return new MultimediaIdResult(null);
        }
        UMovUtils uMovUtils = new UMovUtils(getContext());
        if (uMovUtils.isUrlFromUMovEnvironment(url)) {
            return new MultimediaIdResult(Uri.parse(url).getLastPathSegment());
        }
        return new MultimediaIdResult(uMovUtils.createMD5(url));
    }

    /**
     * The image of the file, scaled to width x height when both are above 0; null when the file
     * cannot be read as an image.
     */
    public BitmapDrawable getBitmapDrawable(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    /**
     * A stored logo (LOGO_1 or LOGO_2), or null when it was not downloaded.
     */
    public Bitmap getLogo(String logoName) {
        File logo = getFile(logoName);
        return logo.exists() ? BitmapFactory.decodeFile(logo.getAbsolutePath()) : null;
    }

    /**
     * Downloads the url into the file. Writes to a partial file first, so a failed download leaves
     * nothing under the media's name.
     */
    public boolean download(String url, File file) {
        File partial = new File(file.getAbsolutePath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return partial.renameTo(file);
        } catch (Exception e) {
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens the file in an app of the device chosen for its type: subtype "P" is a PDF, the other
     * types follow the file name.
     */
    public void openMultimediaFile(File file, String description, String subType) {
        String mimeType = "P".equalsIgnoreCase(subType) ? "application/pdf" : URLConnection.guessContentTypeFromName(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(new UMovUtils(getContext()).getUriForFile(getContext(), file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, description);
        if (!(getContext() instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * One image loader for the whole app, on the application context.
     */
    public void configureGlobalImageLoaderSettings() {
        synchronized (MultimediaLinksService.class) {
            if (!imageLoaderConfigured) {
                try {
                    Picasso.setSingletonInstance(new Picasso.Builder(getContext().getApplicationContext()).build());
                } catch (IllegalStateException e) {
                    // the loader was already created with its defaults
                }
                imageLoaderConfigured = true;
            }
        }
    }

    /**
     * Shows the progress bar while the image loads.
     */
    public ImageLoaderListener createImageLoaderListener(final ProgressBar progressBar) {
        return new ImageLoaderListener() {
            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadError() {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    public void setImageByUrlOrDefaultImage(String defaultImageUrl, String imageUrl, ImageView imageView, boolean showDefaultImageWhenTheUploadedImageFails,
                                            int defaultImageResourceId, int width, int height) {
        setImageByUrlOrDefaultImage(defaultImageUrl, imageUrl, imageView, showDefaultImageWhenTheUploadedImageFails, null, defaultImageResourceId, width, height, null, true);
    }

    public void setImageByUrlOrDefaultImage(String defaultImageUrl, String imageUrl, ImageView imageView, boolean showDefaultImageWhenTheUploadedImageFails,
                                            ImageLoaderListener imageLoaderListener, int defaultImageResourceId, int width, int height, Callback callback) {
        setImageByUrlOrDefaultImage(defaultImageUrl, imageUrl, imageView, showDefaultImageWhenTheUploadedImageFails, imageLoaderListener, defaultImageResourceId, width, height, callback, true);
    }

    /**
     * Loads imageUrl into the view; an empty imageUrl loads defaultImageUrl instead. When the image
     * fails and showDefaultImageWhenTheUploadedImageFails is set, defaultImageUrl is loaded in its
     * place. defaultImageResourceId (0 for none) is shown while loading and when nothing loads. The
     * image is resized to width x height when both are above 0, otherwise fitted to the view when
     * fitToView is set. The listener and the callback both hear the outcome.
     */
    public void setImageByUrlOrDefaultImage(final String defaultImageUrl, String imageUrl, final ImageView imageView, final boolean showDefaultImageWhenTheUploadedImageFails,
                                            final ImageLoaderListener imageLoaderListener, final int defaultImageResourceId, final int width, final int height,
                                            final Callback callback, final boolean fitToView) {
        final boolean usingDefaultImage = TextUtils.isEmpty(imageUrl);
        final String url = usingDefaultImage ? defaultImageUrl : imageUrl;
        if (TextUtils.isEmpty(url)) {
            if (defaultImageResourceId != 0) {
                imageView.setImageResource(defaultImageResourceId);
            }
            if (imageLoaderListener != null) {
                imageLoaderListener.onLoadError();
            }
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (imageLoaderListener != null) {
            imageLoaderListener.onLoadStarted();
        }
        RequestCreator request = Picasso.with(getContext()).load(url);
        if (defaultImageResourceId != 0) {
            request.placeholder(defaultImageResourceId).error(defaultImageResourceId);
        }
        if (width > 0 && height > 0) {
            request.resize(width, height).centerInside();
        } else if (fitToView) {
            request.fit().centerInside();
        }
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadSuccess();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (showDefaultImageWhenTheUploadedImageFails && !usingDefaultImage && !TextUtils.isEmpty(defaultImageUrl)) {
                    setImageByUrlOrDefaultImage(defaultImageUrl, null, imageView, false, imageLoaderListener, defaultImageResourceId, width, height, callback, fitToView);
                    return;
                }
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadError();
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
