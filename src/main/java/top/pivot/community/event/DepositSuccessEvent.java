package top.pivot.community.event;

/**
 * Posted after a deposit or exchange succeeded, so wallets reload.
 */
public class DepositSuccessEvent {
}
