/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46381's detail screen. */
public class Gallery46381_Content extends PhotoContentActivity {
    public Gallery46381_Content() {
        super(R.array.Gallery46381_photo_files, "Gallery46381/gallery_392474_385992_46381/");
    }
}
