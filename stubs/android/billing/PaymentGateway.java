// A plain stand-in for the payment gateway behind the wallet's Pay (a billing service that cannot be
// had here): it takes no money and always answers "not paid", on the main thread.
package billing;

import android.os.Handler;
import android.os.Looper;

public class PaymentGateway {

    public interface PaymentListener {
        void onPaymentResult(boolean paid);
    }

    public static void pay(double amount, final PaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentResult(false);
            }
        });
    }
}
