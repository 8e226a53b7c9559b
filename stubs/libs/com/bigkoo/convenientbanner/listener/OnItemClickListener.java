/* Stand-in for the ConvenientBanner library's OnItemClickListener (not served by any
 * registry): told the position of a clicked banner page. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
	void onItemClick(int position);
}
