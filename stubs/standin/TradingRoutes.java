// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

class TradingRoutes {

	static void register(final Backend b) {
	}
}
