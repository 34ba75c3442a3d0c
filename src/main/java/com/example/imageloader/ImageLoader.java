/*
 * getInstance makes one wrapper around the library's shared loader and initialises that loader
 * once, with a downloader that can serve media-store thumbnails. The setters change options,
 * requiredSize and useMediaStoreThumbnails, which every later DisplayImage call uses. Because the
 * wrapper is shared, a setting made by one caller holds for all of them.
 */
package com.example.imageloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.comm.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The app's one picture loader: universal-image-loader fetches and decodes off the main thread
 * with Utils.options1 and shows the picture in the given view.
 */
public class ImageLoader {

	/**
	 * Made lazily by getInstance and shared by every caller.
	 */
	private static ImageLoader instance;
	/**
	 * The library's process-wide loader; it is initialised only in the constructor, which runs
	 * once.
	 */
	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.options1;
	/**
	 * Stays null until setRequiredSize is called, and is passed on as it is.
	 */
	private ImageSize requiredSize;
	private boolean useMediaStoreThumbnails;

	private ImageLoader(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		// The downloader reads useMediaStoreThumbnails on each request, so changing the flag later
		// still affects the next loads.
		loader.init(new ImageLoaderConfiguration.Builder(context).imageDownloader(new BaseImageDownloader(context) {
			@Override
			protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
				// A picture of the media store is read from its small thumbnail when asked to.
				if (useMediaStoreThumbnails && imageUri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
					// Looks up the MINI_KIND thumbnail by the id in the URI's last path segment;
					// for example, .../images/media/42 gives 42.
					Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(resolver,
							ContentUris.parseId(Uri.parse(imageUri)), MediaStore.Images.Thumbnails.MINI_KIND, null);
					if (thumb != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Re-encodes the thumbnail as PNG bytes so the library can decode it like
						// any other stream; PNG is lossless, so the quality value has no effect.
						thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
						return new ByteArrayInputStream(out.toByteArray());
					}
				}
				// Handles other URIs, a switched-off flag or a missing thumbnail with the normal
				// content read.
				return super.getStreamFromContent(imageUri, extra);
			}
		}).build());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the long-lived singleton does not hold on to an
			// activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		loader.displayImage(url, new ImageViewAware(imageView), options, requiredSize, null, null);
	}

	public void setIsUseMediaStoreThumbnails(boolean useMediaStoreThumbnails) {
		this.useMediaStoreThumbnails = useMediaStoreThumbnails;
	}

	/**
	 * Pictures are decoded no larger than size x size pixels.
	 */
	public void setRequiredSize(int size) {
		requiredSize = new ImageSize(size, size);
	}

	public void setNeedCropSquareBitmap(boolean needCropSquareBitmap) {
		// Cropping builds new options from a copy of Utils.options1, which stays unchanged. The
		// processor keeps the centred square: for a 400x300 picture, side is 300, the x offset is
		// 50 and the y offset is 0.
		options = !needCropSquareBitmap ? Utils.options1 : new DisplayImageOptions.Builder().cloneFrom(Utils.options1)
				.preProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
						return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
								(bitmap.getHeight() - side) / 2, side, side);
					}
				}).build();
	}
}
