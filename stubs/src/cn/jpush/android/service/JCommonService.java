// Stand-in for the JPush SDK's JCommonService (not served by any registry): the service the app subclasses and declares
// so the SDK can keep a process alive; nothing binds to it here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
