// Stand-in for the TopOn ad SDK's ad error (obfuscated name com.anythink.core.b.p): a code and a description of why.
package com.anythink.core.b;

public class p {

    private final String code;
    private final String desc;

    public p(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "p{code=" + code + ", desc=" + desc + "}";
    }
}
