/* Page bridge "da": pages call native actions through window.dj, answers come back through da.callback.
   Injected with a javascript: URL after each page load, so: no line comments, every statement ends with ";", no percent sign. */
if (!window.da) {
    window.da = {
        ready: false,
        seq: 0,
        callbacks: {},
        readyFns: [],
        noArgActions: ",closeWindow,goBackToMain,historyBack,getMySelfSendFeed,getMySelfCollections,showGroupList,showAllCommunity,systemSetting,findSendFeedQuque,sendInvitation,showGroupSearch,systemNtive,",
        check: function (json) {
            var result = typeof json === "string" ? JSON.parse(json) : json;
            da.ready = !!result && result.msg === "ok";
            var fns = da.readyFns;
            da.readyFns = [];
            for (var i = 0; i < fns.length; i++) {
                fns[i](da.ready);
            }
            if (typeof window.onDaReady === "function") {
                window.onDaReady(da.ready);
            }
        },
        onReady: function (fn) {
            if (da.ready) {
                fn(true);
            } else {
                da.readyFns.push(fn);
            }
        },
        call: function (action, params, success, fail) {
            if (!window.dj || typeof window.dj[action] !== "function") {
                if (fail) {
                    fail({msg: "unsupported"});
                }
                return false;
            }
            if (da.noArgActions.indexOf("," + action + ",") >= 0) {
                window.dj[action]();
                return true;
            }
            params = params || {};
            if (success || fail) {
                da.seq = da.seq + 1;
                params.callbackId = "da_cb_" + da.seq;
                da.callbacks[params.callbackId] = {success: success, fail: fail};
            }
            window.dj[action](JSON.stringify(params));
            return true;
        },
        callback: function (result) {
            if (typeof result === "string") {
                result = JSON.parse(result);
            }
            var cb = da.callbacks[result.callbackId];
            if (!cb) {
                return;
            }
            delete da.callbacks[result.callbackId];
            var fn = result.status === "success" ? cb.success : cb.fail;
            if (fn) {
                fn(result.data);
            }
        }
    };
}
