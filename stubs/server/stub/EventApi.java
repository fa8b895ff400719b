package stub;

/** The paths of one area of the app, on the server stand-in's {@link Store}. */
class EventApi {

	static void register(StubServer s) {
	}
}
