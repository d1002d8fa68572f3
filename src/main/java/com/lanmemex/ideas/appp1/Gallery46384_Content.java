/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46384's detail screen. */
public class Gallery46384_Content extends PhotoContentActivity {
    public Gallery46384_Content() {
        super(R.array.Gallery46384_photo_files, "Gallery46384/gallery_392474_385992_46384/");
    }
}
