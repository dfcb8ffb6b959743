package top.pivot.community.network;

//  token好像过期了，请求刷新操作
public class AuthRefreshEvent {
}
