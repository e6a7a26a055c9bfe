// Stand-in for the app's backend server (not to be had): the user centre's endpoints that StubServer lacks.
package stubserver;

import static stubserver.StubServer.byMobile;
import static stubserver.StubServer.checkSms;
import static stubserver.StubServer.data;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.require;
import static stubserver.StubServer.route;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Forgot password: the SMS code sent to a mobile is checked first (checkCode), and only then may
 * a new password be set for that mobile without a signed-in member (updatePass, within ten
 * minutes of the check, once). The signed-in member sets their own password as before.
 */
final class UserCenterRoutes {
    private static final long CHECK_VALID_SECONDS = 600;

    static void register() {
        route(r -> {
            String mobile = require(r, "mobile", "请输入手机号");
            if (byMobile(mobile) == null) {
                throw new StubServer.Fail(400, "该手机号未注册");
            }
            checkSms(mobile, r.param("code"));
            checks().put(mobile, now());
            return envelope(200, "验证成功", null);
        }, "/member/member/checkCode");
        route(r -> {
            Map<String, Object> member = r.member;
            if (member == null) {
                String mobile = require(r, "mobile", "请输入手机号");
                Object checked = checks().remove(mobile);
                if (!(checked instanceof Long) || now() - (Long) checked > CHECK_VALID_SECONDS) {
                    throw new StubServer.Fail(400, "请先验证手机号");
                }
                member = byMobile(mobile);
            }
            member.put("password", require(r, "password", "请输入密码"));
            return envelope(200, "密码修改成功", null);
        }, "/member/member/updatePass");
    }

    /** Mobiles whose code was checked, with the time (seconds); kept with the data, so a new start forgets them. */
    private static Map<String, Object> checks() {
        return map(data().computeIfAbsent("code_checks", k -> new LinkedHashMap<String, Object>()));
    }

    private UserCenterRoutes() {
    }
}
