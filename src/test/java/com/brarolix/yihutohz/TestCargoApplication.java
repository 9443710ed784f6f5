package com.brarolix.yihutohz;

import cargoserver.CargoServer;
import cargoserver.Store;

import com.brarolix.yihutohz.db.ClassicYhthzDAO;

/**
 * Robolectric's application for every test (it takes Test + the manifest's application class): the replacement
 * server is up and freshly seeded before the app reads Conf.
 */
public class TestCargoApplication extends CargoApplication {
	@Override
	public void onCreate() {
		CargoServer.start();
		Store.reset();
		// the search history's DAO is a static singleton bound to the first application; let it bind to this one
		try {
			java.lang.reflect.Field dao = ClassicYhthzDAO.class.getDeclaredField("dao");
			dao.setAccessible(true);
			dao.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
