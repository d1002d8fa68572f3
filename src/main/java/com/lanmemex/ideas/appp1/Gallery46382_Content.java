/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46382's detail screen. */
public class Gallery46382_Content extends PhotoContentActivity {
    public Gallery46382_Content() {
        super(R.array.Gallery46382_photo_files, "Gallery46382/gallery_392474_385992_46382/");
    }
}
