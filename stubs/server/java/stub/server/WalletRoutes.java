/*
 * Part of the stand-in for the app's backend server: the signed-in user's coin wallets, their records,
 * deposits, withdrawals with an e-mail code, exchanges between coins and the POWER reward wallet
 * (api/reward/RewardService, api/airdrop/AirDropService, AccountService withdraw password; the e-mail
 * codes come from AccountRoutes send_vc).
 * The coins, their prices (US cents), precisions, fees, chains and help posts come from the seed's wallet_coins.
 * Per user: "wallets" {ccode: {num, frozen, lock, records[]}}, "withdraws" [].
 * The PVT wallet (ccode 100000) is the user's "pvt" balance, as MeRoutes keeps it.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

final class WalletRoutes {
    static final String PVT = "100000";
    private static final int PAGE = 20;
    private static final long CODE_TTL = 600;
    static final int ST_PENDING = 10;

    private WalletRoutes() {
    }

    static void install(StubServer s) {
        s.route("/api/reward/get_my_all_wallets_v2", c -> {
            JSONArray list = new JSONArray();
            long totalCents = 0;
            for (JSONObject coin : c.store.walletCoins.values()) {
                BigDecimal num = balance(c.user, coin.getString("ccode"));
                long cents = usdCents(coin, num);
                totalCents += cents;
                JSONObject w = intro(c.user, coin);
                w.put("price_usd_cent", cents);
                list.add(w);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_coin_num", BigDecimal.valueOf(totalCents, 2).toPlainString());
            data.put("total_cname", "USD");
            data.put("total_price_usd", totalCents);
            data.put("list", list);
            JSONObject pvt = c.store.walletCoins.get(PVT);
            if (pvt != null) {
                data.put("pvt_wallet", intro(c.user, pvt));
            }
            return data;
        });

        s.route("/api/reward/get_my_coin_wallet_detail", c -> intro(c.user, coinOfWid(c, c.str("wid"))));

        // the wallet of one coin with its records, newest first, a page at a time; reading clears its badge
        s.route("/api/reward/get_my_coin_wallet", c -> {
            JSONObject coin = coin(c, c.str("ccode"));
            String ccode = coin.getString("ccode");
            JSONObject w = wallet(c.user, ccode);
            w.put("has_badge", false);
            BigDecimal num = balance(c.user, ccode);
            BigDecimal frozen = dec(w.getString("frozen"));
            JSONArray records = Store.list(w, "records");
            JSONObject data = new JSONObject(true);
            data.put("cname", coin.getString("cname"));
            data.put("wid", wid(c.user, ccode));
            data.put("coin_num", num.toPlainString());
            data.put("frozen_coin_num", frozen.toPlainString());
            data.put("lock_coin_num", dec(w.getString("lock")).toPlainString());
            data.put("total_coin_num", num.add(frozen).toPlainString());
            data.put("total_price_usd_cent", usdCents(coin, num.add(frozen)));
            data.put("help_pid", coin.getString("help_pid"));
            page(data, records, c.str("cursor", null));
            return data;
        });

        s.route("/api/reward/get_coin_wallet_change_info", c -> {
            JSONObject from = coin(c, c.str("from_ccode"));
            JSONObject to = coin(c, c.str("to_ccode"));
            JSONObject data = new JSONObject(true);
            data.put("cname", from.getString("cname"));
            data.put("to_cname", to.getString("cname"));
            data.put("wid", wid(c.user, from.getString("ccode")));
            BigDecimal num = balance(c.user, from.getString("ccode"));
            data.put("coin_num_f", num.doubleValue());
            data.put("rate", rate(from, to).doubleValue());
            BigDecimal min = dec(from.getString("min_exchange"));
            data.put("min_coin_num_f", min.doubleValue());
            data.put("max_coin_num_f", num.doubleValue());
            data.put("service_coin_num_f", dec(from.getString("exchange_fee")).doubleValue());
            data.put("mininum_toast", "Minimum " + min.toPlainString() + " " + from.getString("cname"));
            data.put("intro", "1 " + from.getString("cname") + " = " + rate(from, to).toPlainString() + " " + to.getString("cname"));
            data.put("coin_num_precision", from.getIntValue("precision"));
            data.put("to_coin_num_precision", to.getIntValue("precision"));
            return data;
        });

        // spends change_num of the from coin; (change_num - fee) * rate comes into the to coin
        s.route("/api/reward/coin_wallet_change", c -> {
            JSONObject from = coin(c, c.str("from_ccode"));
            JSONObject to = coin(c, c.str("to_ccode"));
            BigDecimal cost = amount(c, "change_num");
            if (from == to) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Choose two different coins");
            }
            BigDecimal min = dec(from.getString("min_exchange"));
            if (cost.compareTo(min) < 0) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Minimum " + min.toPlainString() + " " + from.getString("cname"));
            }
            String fc = from.getString("ccode");
            String tc = to.getString("ccode");
            if (cost.compareTo(balance(c.user, fc)) > 0) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Insufficient balance");
            }
            // straight from the prices, so no rounded rate cuts the result
            BigDecimal got = cost.subtract(dec(from.getString("exchange_fee"))).multiply(dec(from.getString("usd_cent")))
                    .divide(dec(to.getString("usd_cent")), to.getIntValue("precision"), RoundingMode.DOWN);
            if (got.signum() <= 0) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "The amount does not cover the fee");
            }
            String reason = "Exchange " + from.getString("cname") + " to " + to.getString("cname");
            change(c.store, c.user, fc, cost.negate(), reason, 0, null);
            change(c.store, c.user, tc, got, reason, 0, null);
            JSONObject data = new JSONObject(true);
            data.put("toast_msg", got.stripTrailingZeros().toPlainString() + " " + to.getString("cname") + " received");
            return data;
        });

        // a deposit address of the user's own for the coin and chain asked (the first chain when none); none for a coin without addresses
        s.route("/api/reward/get_charge_order", c -> {
            JSONObject coin = coin(c, c.str("ccode"));
            if (coin.getString("address_prefix") == null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, coin.getString("cname") + " takes no deposits");
            }
            JSONArray chains = chains(coin, c.str("chain_code", null));
            String chain = used(chains);
            JSONObject addresses = Store.obj(wallet(c.user, coin.getString("ccode")), "addresses");
            String address = addresses.getString(chain);
            if (address == null) {
                address = coin.getString("address_prefix") + Store.randomHex(16);
                addresses.put(chain, address);
            }
            JSONObject data = new JSONObject(true);
            data.put("address", address);
            data.put("coin_name", coin.getString("cname"));
            data.put("info", "Send only " + coin.getString("cname") + " to this address.");
            data.put("show_charge_chains", chains.size() > 1);
            data.put("charge_chains", chains);
            data.put("help_pid", coin.getString("help_pid"));
            return data;
        });

        // a deposit or withdrawal record by its id (the app sends the record's withdraw_id as cid)
        s.route("/api/reward/get_charge_detail", c -> {
            JSONObject r = findRecord(c.user, c.str("cid"));
            JSONObject data = new JSONObject(true);
            data.put("status", r.getIntValue("status"));
            data.put("updated_time", r.getLongValue("ct"));
            data.put("amount", r.getString("change_coin_num"));
            data.put("txid", r.getString("txid"));
            data.put("memo", r.getString("memo"));
            data.put("cname", r.getString("change_coin"));
            data.put("address", r.getString("address"));
            return data;
        });

        s.route("/api/reward/get_withdraw_info", c -> {
            JSONObject coin = coinOfWid(c, c.str("wid"));
            JSONArray chains = chains(coin, c.str("chain_code", null));
            JSONObject data = new JSONObject(true);
            data.put("wid", c.str("wid"));
            data.put("cname", coin.getString("cname"));
            data.put("info", "Withdrawals are reviewed within 3 working days.");
            data.put("withdraw_service_coin_num_f", dec(coin.getString("withdraw_fee")).doubleValue());
            data.put("withdraw_min_coin_num_f", dec(coin.getString("withdraw_min")).doubleValue());
            data.put("withdraw_max_coin_num_f", balance(c.user, coin.getString("ccode")).doubleValue());
            data.put("coin_num_precision", coin.getIntValue("precision"));
            data.put("last_withdraw_address", wallet(c.user, coin.getString("ccode")).getString("last_address"));
            data.put("withdraw_chains", chains);
            data.put("show_withdraw_chains", chains.size() > 1);
            data.put("withdraw_tips", "Memo (optional)");
            return data;
        });

        // checked against the e-mail code (mail_type 3), the minimum and the balance; the amount is frozen
        s.route("/api/reward/create_withdraw_apply", c -> {
            JSONObject coin = coinOfWid(c, c.str("wid"));
            String ccode = coin.getString("ccode");
            BigDecimal amount = amount(c, "withdraw_coin_num_f");
            String address = c.str("withdraw_address");
            BigDecimal min = dec(coin.getString("withdraw_min"));
            if (amount.compareTo(min) < 0) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Minimum withdrawal is " + min.toPlainString() + " " + coin.getString("cname"));
            }
            if (amount.compareTo(balance(c.user, ccode)) > 0) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Insufficient balance");
            }
            checkCode(c, 3, c.str("verification_code", ""));
            BigDecimal fee = dec(coin.getString("withdraw_fee"));
            String id = c.store.newId("wd");
            long now = now();
            JSONObject wd = new JSONObject(true);
            wd.put("withdraw_id", id);
            wd.put("wid", id); // the app asks a withdrawal's detail by its wid
            wd.put("wallet", wid(c.user, ccode));
            wd.put("status", ST_PENDING);
            wd.put("withdraw_address", address);
            wd.put("withdraw_coin_num", amount.toPlainString());
            wd.put("withdraw_service_coin_num", fee.toPlainString());
            wd.put("withdraw_actual_coin_num", amount.subtract(fee).max(BigDecimal.ZERO).toPlainString());
            wd.put("withdraw_trade_id", "");
            wd.put("chain_code", used(chains(coin, c.str("chain_code", null))));
            wd.put("ct", now);
            wd.put("ft", now); // the time of the row's last state: its creation while it waits
            wd.put("cname", coin.getString("cname"));
            wd.put("reason", c.str("remark", ""));
            Store.list(c.user, "withdraws").add(0, wd);
            JSONObject w = wallet(c.user, ccode);
            w.put("frozen", dec(w.getString("frozen")).add(amount).toPlainString());
            w.put("last_address", address);
            JSONObject r = change(c.store, c.user, ccode, amount.negate(), "Withdrawal", ST_PENDING, id);
            r.put("address", address);
            r.put("memo", c.str("remark", ""));
            return null;
        });

        s.route("/api/reward/get_withdraw_history", c -> {
            String wallet = c.str("wid");
            coinOfWid(c, wallet);
            JSONArray mine = new JSONArray();
            for (Object o : Store.list(c.user, "withdraws")) {
                if (wallet.equals(((JSONObject) o).getString("wallet"))) {
                    mine.add(o);
                }
            }
            JSONObject data = new JSONObject(true);
            page(data, mine, c.str("cursor", null));
            return data;
        });

        s.route("/api/reward/get_withdraw_detail", c -> {
            String id = c.str("wid");
            for (Object o : Store.list(c.user, "withdraws")) {
                if (id.equals(((JSONObject) o).getString("withdraw_id"))) {
                    return o;
                }
            }
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Withdrawal not found");
        });

        // the reload bonus records of the BTC wallet and what is still to be received
        s.route("/api/reward/get_reload_detail", c -> {
            JSONObject w = wallet(c.user, "100030");
            JSONArray his = Store.list(w, "reloads");
            BigDecimal received = BigDecimal.ZERO;
            for (Object o : his) {
                received = received.add(dec(((JSONObject) o).getString("change_coin_num")));
            }
            BigDecimal toReceive = dec(w.getString("reload_pending"));
            JSONObject data = new JSONObject(true);
            data.put("total", received.add(toReceive).toPlainString());
            data.put("received", received.toPlainString());
            data.put("to_receive", toReceive.toPlainString());
            int from = cursor(c.str("cursor", null));
            int to = Math.min(his.size(), from + PAGE);
            data.put("reload_his", new JSONArray(his.subList(Math.min(from, to), to)));
            data.put("has_more", to < his.size());
            data.put("next_cursor_info", String.valueOf(to));
            data.put("help_pid", c.store.walletCoins.get("100030").getString("help_pid"));
            return data;
        });

        // the PVT reward wallet: its balance, every change of it newest first (the PVT wallet's records), what waits
        s.route("/api/reward/get_my_wallet", c -> {
            JSONArray his = new JSONArray();
            BigDecimal received = BigDecimal.ZERO;
            for (Object o : Store.list(wallet(c.user, PVT), "records")) {
                JSONObject r = (JSONObject) o;
                received = received.add(dec(r.getString("change_coin_num")).max(BigDecimal.ZERO));
                his.add(new JSONObject(true).fluentPut("ct", r.getLongValue("ct")).fluentPut("change_pvt_num", r.getString("change_coin_num"))
                        .fluentPut("total_pvt_num", r.getString("total_coin_num")).fluentPut("reason", r.getString("reason")));
            }
            BigDecimal wait = BigDecimal.ZERO;
            for (Object o : Store.list(c.user, "pending_rewards")) {
                wait = wait.add(dec(((JSONObject) o).getString("pvt")));
            }
            JSONObject data = new JSONObject(true);
            data.put("pvt_num", balance(c.user, PVT).toPlainString());
            data.put("received_pvt", received.toPlainString());
            data.put("wait_pvt", wait.toPlainString());
            data.put("total_rewards_pvt", received.add(wait).toPlainString());
            page(data, his, c.str("cursor", null));
            return data;
        });

        // rewards (invites, tasks) received over several times: what came in and what waits
        s.route("/api/reward/get_my_rewards", c -> {
            JSONArray list = Store.list(c.user, "rewards");
            BigDecimal received = BigDecimal.ZERO;
            BigDecimal wait = BigDecimal.ZERO;
            for (Object o : list) {
                JSONObject r = (JSONObject) o;
                BigDecimal each = dec(r.getString("total_prize_pvt")).divide(BigDecimal.valueOf(Math.max(1,
                        r.getIntValue("received_times") + r.getIntValue("remain_receive_times"))), 4, RoundingMode.DOWN);
                received = received.add(each.multiply(BigDecimal.valueOf(r.getIntValue("received_times"))));
                wait = wait.add(dec(r.getString("wait_pvt")));
            }
            JSONObject data = new JSONObject(true);
            data.put("received_pvt", received.stripTrailingZeros().toPlainString());
            data.put("wait_pvt", wait.stripTrailingZeros().toPlainString());
            data.put("total_rewards_pvt", received.add(wait).stripTrailingZeros().toPlainString());
            page(data, list, c.str("cursor", null));
            data.put("rewards", data.remove("list")); // RewardGetDataJson reads the rows as "rewards"
            return data;
        });

        s.route("/api/account/set_withdraw_passwd", c -> {
            String salt = Store.randomHex(6);
            c.user.put("withdraw_salt", salt);
            c.user.put("withdraw_hash", Store.hashPassword(salt, c.str("withdraw_passwd").toLowerCase()));
            c.user.put("has_withdraw_passwd", true);
            return null;
        });

        s.route("/api/account/check_withdraw_passwd", c -> {
            String hash = c.user.getString("withdraw_hash");
            if (hash == null || !hash.equals(Store.hashPassword(c.user.getString("withdraw_salt"), c.str("withdraw_passwd").toLowerCase()))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Wrong withdrawal password");
            }
            return null;
        });
    }

    /** Checks the code send_vc (AccountRoutes) mailed for this mail type to the security e-mail; a right code is used up. */
    static void checkCode(StubServer.Call c, int type, String given) throws StubServer.ApiError {
        String mail = c.user.getString("security_mail");
        String key = "vc" + type + "|" + (mail == null ? "" : mail.trim().toLowerCase());
        JSONObject code = c.store.codes.get(key);
        if (code == null || !c.uid().equals(code.getString("uid")) || code.getLongValue("ts") + CODE_TTL < now()) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "The verification code has expired, please get a new one");
        }
        if (!code.getString("code").equals(given.trim())) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Incorrect verification code");
        }
        c.store.codes.remove(key);
    }

    static BigDecimal balance(JSONObject user, String ccode) {
        return PVT.equals(ccode) ? MeRoutes.pvt(user) : dec(wallet(user, ccode).getString("num"));
    }

    /** Adds (or, negative, takes) an amount to a wallet and keeps the record; returns the record. */
    static JSONObject change(Store store, JSONObject user, String ccode, BigDecimal delta, String reason, int status, String withdrawId) {
        BigDecimal after = balance(user, ccode).add(delta);
        JSONObject w = wallet(user, ccode);
        if (PVT.equals(ccode)) {
            user.put("pvt", after.toPlainString());
        } else {
            w.put("num", after.toPlainString());
        }
        w.put("has_badge", true);
        JSONObject coin = store.walletCoins.get(ccode);
        JSONObject r = new JSONObject(true);
        r.put("cid", store.newId("r"));
        r.put("ct", now());
        r.put("change_coin_num", (delta.signum() > 0 ? "+" : "") + delta.stripTrailingZeros().toPlainString());
        r.put("total_coin_num", after.toPlainString());
        r.put("reason", reason);
        r.put("status", status);
        r.put("type", ccode);
        r.put("wid", wid(user, ccode));
        r.put("withdraw_id", withdrawId);
        r.put("change_coin", coin == null ? ccode : coin.getString("cname"));
        Store.list(w, "records").add(0, r);
        Store.obj(user, "unread").put("wallet_changed", Store.obj(user, "unread").getIntValue("wallet_changed") + 1);
        return r;
    }

    static JSONObject wallet(JSONObject user, String ccode) {
        return Store.obj(Store.obj(user, "wallets"), ccode);
    }

    static String wid(JSONObject user, String ccode) {
        return user.getString("uid") + "_" + ccode;
    }

    /** The first three wallets as the Me tab shows them (MemberWalletJson). */
    static JSONArray meWallets(Store store, JSONObject user) {
        JSONArray out = new JSONArray();
        for (JSONObject coin : store.walletCoins.values()) {
            if (out.size() == 3) {
                break;
            }
            String ccode = coin.getString("ccode");
            JSONObject w = new JSONObject(true);
            w.put("cname", coin.getString("cname"));
            w.put("num", balance(user, ccode).toPlainString());
            w.put("has_badge", wallet(user, ccode).getBooleanValue("has_badge") ? 1 : 0);
            out.add(w);
        }
        return out;
    }

    private static JSONObject intro(JSONObject user, JSONObject coin) {
        String ccode = coin.getString("ccode");
        JSONObject w = new JSONObject(true);
        w.put("wid", wid(user, ccode));
        w.put("ccode", ccode);
        w.put("cname", coin.getString("cname"));
        w.put("img", coin.getString("img"));
        w.put("coin_num", balance(user, ccode).toPlainString());
        w.put("price_usd_cent", usdCents(coin, balance(user, ccode)));
        w.put("has_badge", wallet(user, ccode).getBooleanValue("has_badge"));
        w.put("intro", coin.getString("intro"));
        w.put("is_pvt", PVT.equals(ccode));
        return w;
    }

    private static JSONObject coin(StubServer.Call c, String ccode) throws StubServer.ApiError {
        JSONObject coin = c.store.walletCoins.get(ccode);
        if (coin == null) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Unknown coin " + ccode);
        }
        return coin;
    }

    private static JSONObject coinOfWid(StubServer.Call c, String wid) throws StubServer.ApiError {
        String prefix = c.uid() + "_";
        if (!wid.startsWith(prefix)) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Not your wallet");
        }
        return coin(c, wid.substring(prefix.length()));
    }

    private static JSONObject findRecord(JSONObject user, String id) throws StubServer.ApiError {
        for (Object w : Store.obj(user, "wallets").values()) {
            for (Object o : Store.list((JSONObject) w, "records")) {
                JSONObject r = (JSONObject) o;
                if (id.equals(r.getString("withdraw_id")) || id.equals(r.getString("cid"))) {
                    return r;
                }
            }
        }
        throw new StubServer.ApiError(StubServer.ERR_PARAM, "Record not found");
    }

    /** The coin's chains, the one asked (else the first) marked used. */
    private static JSONArray chains(JSONObject coin, String asked) {
        JSONArray out = new JSONArray();
        JSONArray all = coin.getJSONArray("chains");
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject ch = new JSONObject(true);
            ch.putAll(all.getJSONObject(i));
            ch.put("used", asked == null ? i == 0 : asked.equals(ch.getString("chain_code")));
            out.add(ch);
        }
        return out;
    }

    private static String used(JSONArray chains) {
        for (Object o : chains) {
            if (((JSONObject) o).getBooleanValue("used")) {
                return ((JSONObject) o).getString("chain_code");
            }
        }
        return "";
    }

    /** How much of the to coin one from coin buys, from their USD prices. */
    private static BigDecimal rate(JSONObject from, JSONObject to) {
        return dec(from.getString("usd_cent")).divide(dec(to.getString("usd_cent")), MathContext.DECIMAL64).stripTrailingZeros();
    }

    private static long usdCents(JSONObject coin, BigDecimal num) {
        return num.multiply(dec(coin.getString("usd_cent"))).setScale(0, RoundingMode.DOWN).longValue();
    }

    private static BigDecimal amount(StubServer.Call c, String key) throws StubServer.ApiError {
        BigDecimal v;
        try {
            v = new BigDecimal(c.str(key));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Enter an amount");
        }
        if (v.signum() <= 0) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Enter an amount");
        }
        return v;
    }

    /** Puts a page of the list (cursor = the offset as text) with cursor and has_more into data. */
    static void page(JSONObject data, JSONArray all, String cursor) {
        int from = Math.min(cursor(cursor), all.size());
        int to = Math.min(all.size(), from + PAGE);
        data.put("list", new JSONArray(all.subList(from, to)));
        data.put("cursor", String.valueOf(to));
        data.put("has_more", to < all.size());
    }

    private static int cursor(String cursor) {
        try {
            return cursor == null ? 0 : Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal dec(String v) {
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
