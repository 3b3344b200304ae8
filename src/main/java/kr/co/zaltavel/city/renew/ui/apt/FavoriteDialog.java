/*
 * A dialog fragment for choosing how a favorite apartment receives real-transaction-price alerts:
 * the alert type (price on or off) and the day. A tap on a day's icon or its label sets WEEK
 * through setWeek. setWeek redraws the radio icons and calls setMessage, which rebuilds the
 * summary text. The OK button passes IS_PRICE and WEEK to the OnClickSave callback and closes the
 * dialog. The selection is kept in static fields, so it is shared by every instance. init resets
 * it each time the dialog is built.
 */
package kr.co.zaltavel.city.renew.ui.apt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import kr.co.zaltavel.city.R;

public class FavoriteDialog extends DialogFragment {

  private static final String ARG_DIALOG_APT_NAME = "dialog_favorite_name";

  private ImageView imgW0;
  private ImageView imgW1;
  private ImageView imgW2;
  private ImageView imgW3;
  private ImageView imgW4;
  private ImageView imgW5;
  private ImageView imgW6;
  private ImageView imgW7;
  private ImageView imgChk1;

  /**
   * Static, so the values outlive a dialog and are shared between instances. Only init, the click
   * listeners and setWeek write them.
   */
  private static boolean IS_PRICE = true;
  private static int WEEK = 0; // 수신 요일
  private static int TIME = 0; // 등록 시간 (hour)

  private String aptName = "";
  private TextView pushKind;
  private TextView pushWeekTime;

  public static FavoriteDialog newInstance(String aptName) {

    Bundle args = new Bundle();
    args.putString(ARG_DIALOG_APT_NAME, aptName);

    FavoriteDialog fragment = new FavoriteDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Receives the price flag and the day index (0 = every day, 1..7 = Sunday..Saturday) when OK is
   * pressed.
   */
  interface OnClickSave {
    void saveFav(boolean isPrice, int week);
  }

  private OnClickSave onClickSave;

  /**
   * Must be called before the user presses OK, because the OK handler calls the callback directly.
   */
  public void setOnClickSave(OnClickSave onClickSave) {
    this.onClickSave = onClickSave;
  }

  private void dismissDialog() {
    this.dismiss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      aptName = getArguments().getString(ARG_DIALOG_APT_NAME);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // 다이얼로그 레이아웃
    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fav, null);

    // 푸시 종류
    pushKind = dialogView.findViewById(R.id.pushKind);

    // 수신 요일 정보
    pushWeekTime = dialogView.findViewById(R.id.pushWeekTime);

    // 수신 요일 (w0: 매일, w1: 일 - w7: 토)
    imgW1 = dialogView.findViewById(R.id.imgW1);
    imgW2 = dialogView.findViewById(R.id.imgW2);
    imgW3 = dialogView.findViewById(R.id.imgW3);
    imgW4 = dialogView.findViewById(R.id.imgW4);
    imgW5 = dialogView.findViewById(R.id.imgW5);
    imgW6 = dialogView.findViewById(R.id.imgW6);
    imgW7 = dialogView.findViewById(R.id.imgW7);

    imgW0 = dialogView.findViewById(R.id.imgW0);
    imgW0.setOnClickListener(weekClickListener);
    imgW1.setOnClickListener(weekClickListener);
    imgW2.setOnClickListener(weekClickListener);
    imgW3.setOnClickListener(weekClickListener);
    imgW4.setOnClickListener(weekClickListener);
    imgW5.setOnClickListener(weekClickListener);
    imgW6.setOnClickListener(weekClickListener);
    imgW7.setOnClickListener(weekClickListener);

    dialogView.findViewById(R.id.txtW1).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW2).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW3).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW4).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW5).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW6).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW7).setOnClickListener(weekClickListener);
    dialogView.findViewById(R.id.txtW0).setOnClickListener(weekClickListener);

    // 실거래가
    imgChk1 = dialogView.findViewById(R.id.imgChk1);
    imgChk1.setOnClickListener(chk1Click);
    dialogView.findViewById(R.id.txtChk1).setOnClickListener(chk1Click);

    // 등록 버튼 및 취소
    dialogView.findViewById(R.id.cancelBtn).setOnClickListener(v -> {
      dismissDialog();
    });

    // 등록
    dialogView.findViewById(R.id.okBtn).setOnClickListener(v -> {
      onClickSave.saveFav(IS_PRICE, WEEK);
      dismissDialog();
    });

    // title setting
    ((TextView) dialogView.findViewById(R.id.aptNameText)).setText(aptName);

    builder.setView(dialogView);
    Dialog dialog = builder.create();

    // The transparent window background lets the inflated layout draw its own shape.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Taps outside the dialog do not close it. It closes only through the two buttons.
    dialog.setCanceledOnTouchOutside(false);

    // init function (Depend On View)
    init();

    return dialog;
  }

  /**
   * Turns alerts on or off. The checkbox icon and the summary text are updated to match.
   */
  View.OnClickListener chk1Click = v -> {
    IS_PRICE = !IS_PRICE;
    imgChk1.setImageResource(IS_PRICE ? R.drawable.icon_chk_on : R.drawable.icon_chk_off);
    setMessage();
  };

  /**
   * Each text label and its icon map to the same index. An unknown id leaves WEEK unchanged, and
   * setWeek still redraws.
   */
  View.OnClickListener weekClickListener = v -> {
    switch (v.getId()) {
      case R.id.txtW0:
      case R.id.imgW0:
        WEEK = 0;
        break;
      case R.id.txtW1:
      case R.id.imgW1:
        WEEK = 1;
        break;
      case R.id.txtW2:
      case R.id.imgW2:
        WEEK = 2;
        break;
      case R.id.txtW3:
      case R.id.imgW3:
        WEEK = 3;
        break;
      case R.id.txtW4:
      case R.id.imgW4:
        WEEK = 4;
        break;
      case R.id.txtW5:
      case R.id.imgW5:
        WEEK = 5;
        break;
      case R.id.txtW6:
      case R.id.imgW6:
        WEEK = 6;
        break;
      case R.id.txtW7:
      case R.id.imgW7:
        WEEK = 7;
        break;
      default:
        break;
    }
    setWeek(WEEK);
  };

  private void init() {
    IS_PRICE = true;
    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching imgW1..imgW7. On a
    // Wednesday it returns 4, so imgW4 is selected.
    setWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    // Hour of the day, 0..23.
    TIME = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    setMessage();
  }

  /**
   * Turns all eight radios off, then turns on the one for the given index. An index outside 0..7
   * leaves them all off.
   */
  private void setWeek(int week) {

    WEEK = week;

    imgW0.setImageResource(R.drawable.icon_radio_off);
    imgW1.setImageResource(R.drawable.icon_radio_off);
    imgW2.setImageResource(R.drawable.icon_radio_off);
    imgW3.setImageResource(R.drawable.icon_radio_off);
    imgW4.setImageResource(R.drawable.icon_radio_off);
    imgW5.setImageResource(R.drawable.icon_radio_off);
    imgW6.setImageResource(R.drawable.icon_radio_off);
    imgW7.setImageResource(R.drawable.icon_radio_off);
    switch (WEEK) {
      case 0:
        imgW0.setImageResource(R.drawable.icon_radio_on);
        break;
      case 1:
        imgW1.setImageResource(R.drawable.icon_radio_on);
        break;
      case 2:
        imgW2.setImageResource(R.drawable.icon_radio_on);
        break;
      case 3:
        imgW3.setImageResource(R.drawable.icon_radio_on);
        break;
      case 4:
        imgW4.setImageResource(R.drawable.icon_radio_on);
        break;
      case 5:
        imgW5.setImageResource(R.drawable.icon_radio_on);
        break;
      case 6:
        imgW6.setImageResource(R.drawable.icon_radio_on);
        break;
      case 7:
        imgW7.setImageResource(R.drawable.icon_radio_on);
        break;
      default:
        break;
    }
    setMessage();
  }

  private void setMessage() {
    // With price alerts off, the summary shows only "save as favorite", and the day selection is
    // not shown.
    if (IS_PRICE == false) {
      pushKind.setText("관심단지로만 저장,");
      pushWeekTime.setText("미수신");
      return;
    }

    pushKind.setText("실거래가");
    String week = "";
    // Picks the day label for WEEK. For example, 5 gives the Thursday text. A value outside 0..7
    // leaves the label empty, so only " 수신" is shown.
    switch (WEEK) {
      case 0:
        week = "매일 ";
        break;
      case 1:
        week = "일요일에 ";
        break;
      case 2:
        week = "월요일에 ";
        break;
      case 3:
        week = "화요일에 ";
        break;
      case 4:
        week = "수요일에 ";
        break;
      case 5:
        week = "목요일에 ";
        break;
      case 6:
        week = "금요일에 ";
        break;
      case 7:
        week = "토요일에 ";
        break;
    }
    pushWeekTime.setText(week.concat(" 수신"));
  }
}
