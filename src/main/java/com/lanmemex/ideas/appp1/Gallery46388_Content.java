/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46388's detail screen. */
public class Gallery46388_Content extends PhotoContentActivity {
    public Gallery46388_Content() {
        super(R.array.Gallery46388_photo_files, "Gallery46388/gallery_392474_385992_46388/");
    }
}
