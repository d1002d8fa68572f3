/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46377's detail screen. */
public class Gallery46377_Content extends PhotoContentActivity {
    public Gallery46377_Content() {
        super(R.array.Gallery46377_photo_files, "Gallery46377/gallery_392474_385992_46377/");
    }
}
