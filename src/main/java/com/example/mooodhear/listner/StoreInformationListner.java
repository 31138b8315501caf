/*
 * A callback interface that hands a StoreInformationDO to the implementer on a store list click.
 */
package com.example.mooodhear.listner;

import com.example.mooodhear.object.StoreInformationDO;

public interface StoreInformationListner
{
	public void performStoreListClick(StoreInformationDO storeInormation);
}
