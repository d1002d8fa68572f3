/*
 * Passes this gallery's photo_files array and asset folder to PhotoContentActivity.
 */
package com.lanmemex.ideas.appp1;

/** Gallery46383's detail screen. */
public class Gallery46383_Content extends PhotoContentActivity {
    public Gallery46383_Content() {
        super(R.array.Gallery46383_photo_files, "Gallery46383/gallery_392474_385992_46383/");
    }
}
