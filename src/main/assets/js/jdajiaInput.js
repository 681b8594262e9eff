/* Secure input: a focused text/password/number field is typed in a native screen (window.injs.onInputFoucs),
   whose text comes back through _backfill(id, text). Injected with a javascript: URL: no line comments, no percent sign. */
if (!window._backfill) {
    window._daInputSeq = 0;
    window._backfill = function (id, text) {
        var el = document.querySelector("[data-da-input='" + id + "']");
        if (!el) {
            return;
        }
        el.value = text;
        var ev = document.createEvent("HTMLEvents");
        ev.initEvent("input", true, true);
        el.dispatchEvent(ev);
        ev = document.createEvent("HTMLEvents");
        ev.initEvent("change", true, true);
        el.dispatchEvent(ev);
    };
    document.addEventListener("focusin", function (e) {
        var el = e.target;
        if (!window.injs || typeof window.injs.onInputFoucs !== "function" || !el || el.readOnly) {
            return;
        }
        var tag = el.tagName;
        var type = (el.getAttribute("type") || "text").toLowerCase();
        if (tag === "TEXTAREA" || (tag === "INPUT" && (type === "text" || type === "password" || type === "number"))) {
            if (!el.getAttribute("data-da-input")) {
                window._daInputSeq = window._daInputSeq + 1;
                el.setAttribute("data-da-input", "in" + window._daInputSeq);
            }
            el.blur();
            window.injs.onInputFoucs(el.getAttribute("data-da-input"), tag === "TEXTAREA" ? "text" : type, el.value || "");
        }
    }, true);
}
