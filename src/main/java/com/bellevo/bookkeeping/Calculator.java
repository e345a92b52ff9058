/*
 * Desk-calculator logic driven one key at a time: ProcessCalcKey takes the displayed text and a
 * key label, updates the shared expression history and the result and equals flags, and returns
 * the new display text. When an operator, ＝ or % completes a term, the whole history goes to
 * CalcHistory. It converts the full-width signs to ASCII and folds the expression strictly left to
 * right, one operand pair at a time through the eval rule, so 1＋2×3 gives 9. Results are rounded
 * to two decimals.
 */
package com.bellevo.bookkeeping;

import android.util.Log;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.hishidama.eval.ExpRuleFactory;
import jp.hishidama.eval.Expression;
import jp.hishidama.eval.Rule;

public class Calculator {
    /**
     * Expression so far, in the full-width signs of the keys; cleared on the next key after ＝ or
     * %, or by CA/C on an empty display.
     */
    String _calcHistoryExp = "";
    boolean _equalPressed = false;

    /**
     * True while the display holds a computed result, including at start, so the next digit or
     * point replaces it instead of appending.
     */
    boolean isDisplayResult=true;//結果表示中

    //格納されている卓上計算機の履歴を返します。
    public String getHistoryExp() {
        return _calcHistoryExp;
    }

    //卓上計算機の履歴に設定をします。
    public void setHistoryExp(String value) {
        _calcHistoryExp = value;
    }

    //入力されたボタンにより、卓上計算機の結果と履歴を返します。
    public String ProcessCalcKey(String current,String key) {
        // Set by ＝ or %, so the finished expression is dropped before this key is handled and a
        // new calculation starts.
        if(_equalPressed){
            _calcHistoryExp = "";
            _equalPressed = false;
        }
        if(key.equals(".")){
            // A point on an empty display or over a result starts "0."; a second point in a typed
            // number is ignored, and any other point falls through and is appended.
            if(current.equals("")) {
                isDisplayResult=false;
                return "0.";
            }
            if (current.contains(".") && !isDisplayResult) return current;//小数点入力済み
            if(isDisplayResult){
                isDisplayResult=false;
                return "0.";
            }
        }
        if(key.equals("Del")){
            if(current.length()!=0){
                current = current.substring(0,current.length()-1);
            }
        }else if (key.equals("CA/C")) {
            // The first CA/C clears only the display; a second press on the empty display also
            // clears the history.
            if(current.length()==0)
                _calcHistoryExp = "";
            current = "";
        }else if(key.equals("%")){
            if(current.equals("")){
                current = "";
            }else{
                isDisplayResult=true;
                _equalPressed = true;
                // The whole history plus the percent term is evaluated, e.g. history 200＋ and
                // display 10 become 200+10*0.01, folded as (200+10)*0.01.
                _calcHistoryExp = _calcHistoryExp+current+"%";
                String result = CalcHistory(_calcHistoryExp);
                current =  result;
            }
        }else if (key.equals("＋")||
                key.equals("－")||
                key.equals("×")||
                key.equals("÷")||
                key.equals("＝")) {
            if(key.equals("＝")) _equalPressed = true;
            // A result shown after an operator key is already in the history, so it is not added again.
            if(!(isDisplayResult && endWithOperator(_calcHistoryExp))) _calcHistoryExp = _calcHistoryExp + current;
            // An operator with nothing typed and an empty history is ignored.
            if(_calcHistoryExp.length()==0)return current;
            // Two operator keys in a row: the later replaces the earlier, e.g. 1＋ then × leaves
            // 1×.
            if(endWithOperator(_calcHistoryExp)){
                _calcHistoryExp = _calcHistoryExp.substring(0, _calcHistoryExp.length()-1);
                _calcHistoryExp = _calcHistoryExp+key;
            }else{
                // Trace for 1, ＋, 2, ＝: ＋ stores 1＋ and shows 1; ＝ evaluates 1＋2, stores 1＋2＝ and
                // shows 3.
                isDisplayResult=true;
                String result = CalcHistory(_calcHistoryExp);
                _calcHistoryExp = _calcHistoryExp+key;
                current =  result;
            }

        }else{
            if(isNumber(key)){//数字もしくはマイナス記号が入力された時
                if(isDisplayResult){
                    isDisplayResult = false;//数値入力開始
                    return key;
                }else if(!containsOperator(_calcHistoryExp))
                    return current + key;
            }
            current = current + key;
        }
        return current;

    }


    //卓上計算機の履歴を計算処理して、結果を返します。
    public String CalcHistory(String expression) {

        Log.i("calcString" ,expression);
        String calcString =
                expression.replace('＋', '+')
                        .replace('－', '-')
                        .replace("--", "-")
                        .replace('÷', '/')
                        .replace('×', '*')
                        .replace("%","*0.01");

        Rule rule = ExpRuleFactory.getDefaultRule();

        String opreators = "+-/*";
        String beforeValue=null;
        String currentValue="";
        Character currentOperator='#';


        // Each operator sign closes the current operand; from the second operator on, the pending
        // pair is evaluated at once, so no precedence applies.
        for (int index = 0; index < calcString.length(); index++){
            Character at =calcString.charAt(index);

            if(opreators.contains(at.toString())){
                if(beforeValue==null){
                    beforeValue=currentValue;
                    currentValue="";
                    currentOperator = at;
                }else{
                    Expression exp = rule.parse(beforeValue + currentOperator.toString() + currentValue);
                    double value = exp.evalDouble();
                    beforeValue = GetString(value);
                    currentValue="";
                    currentOperator = at;
                }
            }else{
                currentValue+=at;
            }
        }

        // '#' means no operator was seen; otherwise the last pending pair is evaluated here.
        if(!currentOperator.equals('#')) {
            Expression exp = rule.parse(beforeValue + currentOperator.toString() + currentValue);
            double value = exp.evalDouble();
            beforeValue = GetString(value);
        }


        if(beforeValue==null) beforeValue=currentValue;

        String resultString =beforeValue;
        // A division by zero evaluates to Infinity, which is shown as 0.
        resultString = resultString.replace("Infinity","0");

        //端数処理
        if(resultString.contains(".")) {
            // Only decimals are rounded half up to two places, e.g. 10÷3 gives 3.33, while 7÷2
            // gives 3.50 because trimDot strips only .0 or .00.
            resultString = trimDot(new BigDecimal(resultString).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        return resultString;
    }

    //小数点が.0や.00の場合に除く
    public String trimDot(String result){
        if(result.endsWith(".0")){
            result = result.substring(0, result.length() - 2);
        }else if(result.endsWith(".00")){
            result = result.substring(0, result.length() - 3);
        }
        return result;
    }
    //計算結果が小数が含まれている場合であっても、整数の場合は除く
    public String GetString(double value){
        // Double.toString gives 3.0 for a whole number, so the trim yields 3; a large value like
        // 1.0E10 keeps its exponent form here.
        String result = Double.toString(value);
        Log.i("getString" ,result);
        return trimDot(result);//整数の場合は末尾が.0でおわるからtrimdotOK
    }
    //数字及びマイナスが含まれている場合にtrueを返します
    public boolean isNumber(String val) {
        // Accepts an optional leading minus followed only by digits, so 7 and -7 match but 0.5 or
        // an empty string do not.
        String regex = "\\A[-]?[0-9]+\\z";
        Pattern ptn = Pattern.compile(regex);

        Matcher m = ptn.matcher(val);
        return m.find();
    }

    //四則演算子が含まれている場合にtrueを返します
    public boolean containsOperator(String val) {
        String regex = "[＋－÷×]";
        Pattern ptn = Pattern.compile(regex);

        Matcher m = ptn.matcher(val);
        return m.find();
    }


    //末尾が演算子の場合にtrueを返します
    public boolean endWithOperator(String val) {
        String regex = "[＋－÷×＝]$";
        Pattern ptn = Pattern.compile(regex);

        Matcher m = ptn.matcher(val);
        return m.find();
    }


}
