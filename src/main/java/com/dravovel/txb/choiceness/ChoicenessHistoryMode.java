package com.dravovel.txb.choiceness;

/**
 * 推荐历史条目（Gson 模型；没有调用者读取其字段）
 */
public class ChoicenessHistoryMode {
}
