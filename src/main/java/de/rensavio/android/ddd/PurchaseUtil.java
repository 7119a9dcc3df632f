/*
 * Decides premium status by checking whether a companion package, named as this app's package plus
 * the suffix "unlock", carries a matching signature.
 */
package de.rensavio.android.ddd;

import android.content.Context;
import android.content.pm.PackageManager;

public class PurchaseUtil {

	public static boolean isPremium(Context context) {
		
		boolean premium = false;
			
		PackageManager pm = context.getPackageManager();

		if (pm.checkSignatures(context.getPackageName(), context.getPackageName() + "unlock") == PackageManager.SIGNATURE_MATCH) {
		        premium = true;
		} 
		
		return premium;
		
	}
	
}
