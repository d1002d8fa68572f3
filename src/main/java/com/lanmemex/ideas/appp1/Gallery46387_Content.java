/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46387's detail screen. */
public class Gallery46387_Content extends PhotoContentActivity {
    public Gallery46387_Content() {
        super(R.array.Gallery46387_photo_files, "Gallery46387/gallery_392474_385992_46387/");
    }
}
