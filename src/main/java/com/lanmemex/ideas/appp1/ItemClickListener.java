package com.lanmemex.ideas.appp1;

/** Receives the adapter position of a tapped thumbnail. */
public interface ItemClickListener {
    void onItemClick(int position);
}
