// Replacement for the OpenUDID library's OpenUDID_service (not served by any registry): a bound service
// that answers any transaction with this install's id.
package org.OpenUDID;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				OpenUDID_manager.sync(OpenUDID_service.this);
				reply.writeString(OpenUDID_manager.getOpenUDID());
				return true;
			}
		};
	}
}
