// Stand-in for the WN ad SDK's ad request (slot) and its builder.
package com.wannuosili.sdk;

public class WNAdSlot {
    final String slotId;
    final int orientation;
    final int adCount;

    private WNAdSlot(Builder b) {
        slotId = b.slotId;
        orientation = b.orientation;
        adCount = b.adCount;
    }

    public static class Builder {
        private String slotId;
        private int orientation;
        private int adCount;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(this);
        }
    }
}
