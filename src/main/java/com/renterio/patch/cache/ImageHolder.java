/*
 * Plain holder for one image entry: a thumbnail, a full-size bitmap and a title, each null until
 * its setter runs and stored as given without checks.
 */
package com.renterio.patch.cache;

import android.graphics.Bitmap;

public class ImageHolder {
	
	Bitmap thumbnail;
	Bitmap fullImage;
	String title;
	
	public String getTitle() {
		return title;
	}
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public void setFullImage(Bitmap fullImage) {
		this.fullImage = fullImage;
	}
	public Bitmap getFullImage() {
		return fullImage;
	}
	
	
}
