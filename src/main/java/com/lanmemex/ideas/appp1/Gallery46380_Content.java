/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46380's detail screen. */
public class Gallery46380_Content extends PhotoContentActivity {
    public Gallery46380_Content() {
        super(R.array.Gallery46380_photo_files, "Gallery46380/gallery_392474_385992_46380/");
    }
}
