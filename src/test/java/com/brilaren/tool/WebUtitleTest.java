package com.brilaren.tool;

import static org.junit.Assert.assertEquals;

import com.brilaren.activity.AppTest;

import org.junit.Test;

public class WebUtitleTest extends AppTest {

	@Test
	public void answersMinusFiveForAnyFailure() {
		assertEquals("-5", WebUtitle.doGet("http://news.example/Default.aspx?type=9&pageno=1"));
		assertEquals("-5", WebUtitle.doPost("http://news.example/Title.aspx?id=101"));
		assertEquals("-5", WebUtitle.doGet("news.example/Title.aspx?id=101"));
		assertEquals("公积金网上服务大厅正式上线", WebUtitle.doGet("http://news.example/Title.aspx?id=102"));
	}
}
