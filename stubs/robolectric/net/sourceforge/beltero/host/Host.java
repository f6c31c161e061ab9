// Stand-in for the parts of the Android device that Robolectric, the host here, lacks.
// The start runner and the tests call install() before a screen opens; each stand-in it
// registers says at its top what it replaces.
package net.sourceforge.beltero.host;

import android.Manifest;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import com.squareup.picasso.PicassoProvider;

public final class Host {

	private Host() {
	}

	/** Registers what the device would have running when the app starts. */
	public static void install() {
		// Picasso's provider, which the device creates at the app's start (no manifest merge here).
		Robolectric.setupContentProvider(PicassoProvider.class, "net.sourceforge.beltero.com.squareup.picasso");

		// camera: the phone's back and front cameras (StandInCamera); the storage tree's
		// documents provider over a folder, which the device has running
		StandInCamera.addCameras();
		ProviderInfo documents = new ProviderInfo();
		documents.authority = FolderDocumentsProvider.AUTHORITY;
		documents.exported = true;
		documents.grantUriPermissions = true;
		documents.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
		documents.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(documents);

		// gallery: media provider over the save folder
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");

		// print: print service
		// An empty print queue; its shadows (print service, PDF renderer) are in robolectric.properties.
		ShadowPrintManager.reset();
	}
}
