/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46390's detail screen. */
public class Gallery46390_Content extends PhotoContentActivity {
    public Gallery46390_Content() {
        super(R.array.Gallery46390_photo_files, "Gallery46390/gallery_392474_385992_46390/");
    }
}
