/* Stand-in for the ConvenientBanner library's CBViewHolderCreator (not served by any
 * registry): makes one Holder for each banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
	H createHolder();
}
