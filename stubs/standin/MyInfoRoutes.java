// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

class MyInfoRoutes {

	static void register(final Backend b) {
	}
}
