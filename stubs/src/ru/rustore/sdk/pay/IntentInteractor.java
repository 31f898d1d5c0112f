// Stand-in for the RuStore pay SDK intent interactor: proceedIntent takes the intents by which an
// outside payment app returns to the game. No outside payment app is used here, so there is
// nothing to resume.
package ru.rustore.sdk.pay;

import android.content.Intent;

public final class IntentInteractor
{
    IntentInteractor()
    {
    }

    public void proceedIntent(Intent intent)
    {
    }
}
