/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46386's detail screen. */
public class Gallery46386_Content extends PhotoContentActivity {
    public Gallery46386_Content() {
        super(R.array.Gallery46386_photo_files, "Gallery46386/gallery_392474_385992_46386/");
    }
}
