/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46378's detail screen. */
public class Gallery46378_Content extends PhotoContentActivity {
    public Gallery46378_Content() {
        super(R.array.Gallery46378_photo_files, "Gallery46378/gallery_392474_385992_46378/");
    }
}
