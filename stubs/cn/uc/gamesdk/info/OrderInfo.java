package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's paid order (sign-in and billing SDK, not rebuilt); the billing
 * stand-in answers unpaid, so it hands none out.
 */
public class OrderInfo {
}
