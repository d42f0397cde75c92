// Stand-in for the ad SDK's runtime, used so the app's code runs.
package runtime;

public final class CoreRuntime {
    private static final Services SERVICES = new Services();

    private CoreRuntime() {
    }

    public static Services services() {
        return SERVICES;
    }

    /** Nothing to set up; callers use no result. */
    public static void utilities() {
    }

    public static final class Services {
        private final Store store = new Store();

        private Services() {
        }

        public Store getStore() {
            return store;
        }
    }

    /** Records whether the stored data is in sync; synced until told otherwise. */
    public static final class Store {
        private volatile boolean synced = true;

        private Store() {
        }

        public boolean isSynced() {
            return synced;
        }

        public void setSynced(boolean synced) {
            this.synced = synced;
        }
    }
}
