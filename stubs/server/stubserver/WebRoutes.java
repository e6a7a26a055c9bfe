// Stand-in for the app's backend server (not to be had): the ask-politics module's calls.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.data;
import static stubserver.StubServer.map;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * The ask-politics home page's style as the site stores it ("politics" in the seed): "1" is the
 * default page, any other value the voice page; no value, no style.
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register() {
        route(r -> {
            Map<String, Object> politics = map(data().get("politics"));
            // a site that has chosen no style gets none
            return ok(politics.containsKey("index_style") ? obj("index_style", str(politics.get("index_style"))) : obj());
        }, "/api/Politics/getIndexStyle");
    }
}
