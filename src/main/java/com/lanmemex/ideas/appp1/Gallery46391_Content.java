/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46391's detail screen. */
public class Gallery46391_Content extends PhotoContentActivity {
    public Gallery46391_Content() {
        super(R.array.Gallery46391_photo_files, "Gallery46391/gallery_392474_385992_46391/");
    }
}
