// Stand-in for the TopOn ad SDK's splash dismiss info (obfuscated name com.anythink.c.b.h); callers only pass it on.
package com.anythink.c.b;

public class h {
}
