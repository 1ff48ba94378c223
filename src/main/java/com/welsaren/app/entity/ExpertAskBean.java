package com.welsaren.app.entity;

/**
 * 咨询专家列表项：与营养师同一接口（type为2），字段相同
 */
public class ExpertAskBean extends ExpertDietitianBean {



}
