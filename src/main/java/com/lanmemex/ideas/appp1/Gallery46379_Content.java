/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46379's detail screen. */
public class Gallery46379_Content extends PhotoContentActivity {
    public Gallery46379_Content() {
        super(R.array.Gallery46379_photo_files, "Gallery46379/gallery_392474_385992_46379/");
    }
}
