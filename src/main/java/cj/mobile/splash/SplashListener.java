package cj.mobile.splash;

/**
 * 开屏监听
 * <p>
 * 定义：splash
 */
public interface SplashListener {
    void onLoad();//加载完毕

    void onShow();//展示

    void onClick();//点击

    void onClose();//关闭广告

    void onError(String code, String message);//失败
}
