package top.pivot.community.event;

import top.pivot.community.json.reward.RedPacket;

/**
 * A red packet to open.
 */
public class RedPacketEvent {
    public RedPacket redPacket;

    public RedPacketEvent(RedPacket redPacket) {
        this.redPacket = redPacket;
    }
}
