/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46389's detail screen. */
public class Gallery46389_Content extends PhotoContentActivity {
    public Gallery46389_Content() {
        super(R.array.Gallery46389_photo_files, "Gallery46389/gallery_392474_385992_46389/");
    }
}
